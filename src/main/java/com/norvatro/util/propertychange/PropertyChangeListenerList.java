/*
 * Delivers events synchronously on the caller's thread to each registered listener in order of
 * registration, with no locking. The hasListeners flag, kept in step by add and remove, lets both
 * fire methods skip all work when nothing is registered.
 */
package com.norvatro.util.propertychange;

import java.util.ArrayList;

public class PropertyChangeListenerList<SourceType, PropertyChange extends Enum, Property> {

	private boolean hasListeners = false;
	private ArrayList<PropertyChangeListener<SourceType, PropertyChange, Property>> listeners = new ArrayList<PropertyChangeListener<SourceType, PropertyChange, Property>>();

	public PropertyChangeListenerList() {
	}

	public void firePropertyChange(SourceType source, PropertyChange property, Property oldValue, Property newValue) {
		// Fires only on a real change: "a" to "a" and null to null are skipped, while null to "a"
		// and "a" to null fire.
		if (hasListeners && ((oldValue == null && newValue != null) || (oldValue != null && !oldValue.equals(newValue)))) {
			PropertyChangeEvent<SourceType, PropertyChange, Property> event = new PropertyChangeEvent<SourceType, PropertyChange, Property>(source, property, oldValue, newValue);
			firePropertyChangeUnchecked(event);
		}
	}

	/**
	 * Delivers the event without comparing its old and new values.
	 */
	public void firePropertyChange(PropertyChangeEvent<SourceType, PropertyChange, Property> event) {
		if (hasListeners) {
			firePropertyChangeUnchecked(event);
		}
	}

	private void firePropertyChangeUnchecked(PropertyChangeEvent<SourceType, PropertyChange, Property> event) {
		for (PropertyChangeListener<SourceType, PropertyChange, Property> listener : listeners) {
			listener.propertyChange(event);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener<SourceType, PropertyChange, Property> changeListener) {
		// Duplicates are kept, so a listener added twice is called twice per event.
		hasListeners = true;
		listeners.add(changeListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener<SourceType, PropertyChange, Property> changeListener) {
		// Removes a single occurrence; the flag then reflects whatever remains.
		listeners.remove(changeListener);
		hasListeners = listeners.size() > 0;
	}

}
