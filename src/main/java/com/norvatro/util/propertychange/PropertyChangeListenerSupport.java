/*
 * Declares registering and unregistering a PropertyChangeListener with matching source,
 * property-enum and value types.
 */
package com.norvatro.util.propertychange;

public interface PropertyChangeListenerSupport<SourceType, PropertyChange extends Enum, Property> {

	public void addPropertyChangeListener(PropertyChangeListener<SourceType, PropertyChange, Property> changeListener);

	public void removePropertyChangeListener(PropertyChangeListener<SourceType, PropertyChange, Property> changeListener);
	
}
