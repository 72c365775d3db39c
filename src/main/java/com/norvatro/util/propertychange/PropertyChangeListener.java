/*
 * Declares the callback that receives one PropertyChangeEvent with matching type parameters.
 */
package com.norvatro.util.propertychange;

public interface PropertyChangeListener<SourceType, PropertyChange extends Enum, Property> {

	public void propertyChange(PropertyChangeEvent<SourceType, PropertyChange, Property> event);
	
}
