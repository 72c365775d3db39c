/*
 * Carries one property change: the source, an enum constant naming the property, and its old and
 * new values, all fixed at construction and read through getters.
 */
package com.norvatro.util.propertychange;

/**
 * PropertyChange is bounded to Enum, so a property is named by a constant rather than a string.
 */
public class PropertyChangeEvent<SourceType, PropertyChange extends Enum, PropertyType> {

	private SourceType source;
	private PropertyChange property;
	
	private PropertyType oldValue;
	private PropertyType newValue;
	
	public PropertyChangeEvent(SourceType source, PropertyChange property, PropertyType oldValue, PropertyType newValue) {
		this.source = source;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public PropertyType getNewValue() {
		return newValue;
	}
	
	public PropertyType getOldValue() {
		return oldValue;
	}
	
	public PropertyChange getProperty() {
		return property;
	}
	
	public SourceType getSource() {
		return source;
	}
	
	@Override
	public String toString() {
		// Prints all four fields, using "null" for any that are unset.
		return "[source: "+source+", property: "+property+", oldValue: "+oldValue+", newValue: "+newValue+"]";
	}
	
}
