package com.norvatro.assistant.ui.main.api;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * The editable values behind a main-frame item, by key. Changes stay pending until they are
 * applied or reverted, and every change of a value is reported to the property change listeners.
 */
public interface ItemModel
{
	Object getProperty(String key);

	void setProperty(String key, Object value);

	/**
	 * @return the keys whose values differ from the applied ones.
	 */
	Set<String> getChangedProperties();

	boolean hasChanges();

	void applyChanges();

	void revertChanges();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
