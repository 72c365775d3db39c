/*
 * Keeps an item's properties in two maps, the committed values and the pending edits, so callers
 * can tell what changed and then commit or discard it. Reads prefer a pending edit over the
 * committed value. Each write and each revert reports the old and new effective values through one
 * PropertyChangeSupport whose source is this model, while committing fires nothing.
 */
package com.norvatro.assistant.ui.main.api;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractItemModel implements ItemModel
{
	private Map<String, Object> initialProperties;
	/**
	 * Holds a key only while its value differs from the committed one; a key's first write goes to
	 * initialProperties instead.
	 */
	private Map<String, Object> changedProperties;
    private PropertyChangeSupport pcs;

	public AbstractItemModel() {
		initialProperties = new HashMap<String, Object>();
		changedProperties = new HashMap<String, Object>();
		pcs = new PropertyChangeSupport(this);
	}
    
	@Override
	public Object getProperty(String key) {
		// Uses containsKey rather than a null check, so an edit that sets null still hides a
		// non-null committed value.
		if(!changedProperties.containsKey(key)) {
			return initialProperties.get(key);
		}
		
		return changedProperties.get(key);
	}
	
	@Override
	public void setProperty(String key, Object value) {
		// Read before either map changes, so the event carries the effective value the caller saw.
		Object oldValue = getProperty(key);
		
		// handle property was already set
		if(initialProperties.containsKey(key)) {
			// Example: setProperty("name", "a") commits "a"; setting "b" makes it pending; setting
			// "a" again drops the pending entry, so hasChanges turns false.
			if(areEqual(initialProperties.get(key), value)) {
				// property is set to the value it originally had
				changedProperties.remove(key);
			}
			else {
				changedProperties.put(key, value);
			}
		}
		// handle property yet has not been set
		else {
			// add property as initial property
			initialProperties.put(key, value);
		}
		
		// Fired on every path; PropertyChangeSupport itself skips the event when old and new are
		// equal and non-null.
		firePropertyChange(key, oldValue, value);
	}
	
	@Override
	public Set<String> getChangedProperties() {
		return new HashSet<String>(changedProperties.keySet());
	}

	@Override
	public void applyChanges() {
		// apply all changed properties
		for(String key : getChangedProperties()) {
			initialProperties.put(key, changedProperties.get(key));
		}
		
		// getChangedProperties() returns a copy of the set,
		// so clearing the actual set will not fail
		changedProperties.clear();
		
		// currently no notification is necessarily, because changes were yet
		// applied
	}

	@Override
	public void revertChanges() {
		// Copied before clearing, so the loop still has each discarded value while getProperty
		// already falls back to the committed one.
		HashMap<String, Object> changes = new HashMap<String, Object>(changedProperties);
		
		changedProperties.clear();
		
		Set<Map.Entry<String, Object>> entrySet = changes.entrySet();
		
		String key;
		for (Map.Entry<String, Object> entry : entrySet) {
			// fire property changes again
			key = entry.getKey();
			// The old value is the discarded edit and the new value is the restored committed
			// value.
			firePropertyChange(key, entry.getValue(), getProperty(key));
		}
	}
	
	@Override
	public boolean hasChanges() {
		return !changedProperties.isEmpty();
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}
	
	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(propertyName, listener);
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
	
	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(propertyName, listener);
	}
	
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		pcs.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	/**
	 * Two nulls match; when only o1 is null, the result rests on o2.equals(null).
	 */
	private boolean areEqual(Object o1, Object o2) {
		if(o1 == null) {
			if(o2 == null) {
				return true;
			}
			else {
				return o2.equals(o1);
			}
		}
		
		return o1.equals(o2);
	}
}
