/*
 * Holds listeners only through weak references, so registering keeps no listener reachable.
 * Adding, removing and firing all synchronize on one private lock, and listeners run while that
 * lock is held. Cleared references are purged on each fire and on each remove.
 */
package com.norvatro.util.propertychange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PropertyChangeListenerWeakList<SourceType, PropertyChange extends Enum, Property> {

	/**
	 * Once a listener is garbage collected, its reference returns null from get() and its entry is
	 * dropped at the next fire or remove.
	 */
	private ArrayList<WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>>> listeners = new ArrayList<WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>>>();

	private Object lock = new Object();
	
	public PropertyChangeListenerWeakList() {
	}

	/**
	 * Unlike PropertyChangeListenerList, always builds and fires, even when old and new values are
	 * equal.
	 */
	public void firePropertyChange(SourceType source, PropertyChange property, Property oldValue, Property newValue) {
		PropertyChangeEvent<SourceType, PropertyChange, Property> event = new PropertyChangeEvent<SourceType, PropertyChange, Property>(source, property, oldValue, newValue);
		firePropertyChange(event);
	}

	public void firePropertyChange(PropertyChangeEvent<SourceType, PropertyChange, Property> event) {
		synchronized (lock) {
			// Cleared references are removed after the loop, because removing them during the
			// for-each would throw ConcurrentModificationException.
			ArrayList<WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>>> toBeRemoved = new ArrayList<WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>>>();
			for (WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>> ref : listeners) {
				PropertyChangeListener<SourceType, PropertyChange, Property> listener = ref.get();
				if (listener != null) {
					listener.propertyChange(event);
				} else {
					toBeRemoved.add(ref);
				}
			}
			for (WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>> ref : toBeRemoved) {
				listeners.remove(ref);
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener<SourceType, PropertyChange, Property> changeListener) {
		synchronized (lock) {
			WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>> ref = new WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>>(changeListener);
			listeners.add(ref);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener<SourceType, PropertyChange, Property> changeListener) {
		synchronized (lock) {
		ArrayList<WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>>> toBeRemoved = new ArrayList<WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>>>();
		//Remove the listener itself
		for (WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>> ref : listeners) {
			// Matches by identity, not equals, and collects every match, so a listener added twice
			// is removed in one call.
			if (ref.get() != null && ref.get() == changeListener) {
				toBeRemoved.add(ref);
			} else if (ref.get() == null) {
				//Remove all GC'ed listeners...
				toBeRemoved.add(ref);
			}
		}
		
		for (WeakReference<PropertyChangeListener<SourceType, PropertyChange, Property>> ref : toBeRemoved) {
			listeners.remove(ref);
		}

		}
	}

}
