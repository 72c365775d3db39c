/*
 * Sends configuration change notifications to two groups of listeners. Global listeners hear every
 * change. Per-change listeners are kept in child handlers, created on demand and keyed by the
 * ConfigChange value. fireChange notifies the global listeners first, then forwards the same call
 * to the child for that change, which notifies its own listeners. Listeners are held in a
 * WeakEventListenerList.
 */
package com.norvatro.assistant.config.change;

import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeHandler;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;

import java.util.HashMap;

import org.jdesktop.swingx.event.WeakEventListenerList;

/**
 * @see ConfigChangeHandler
 * @see ConfigChangeListener
 */
public class ConfigChangeHandlerImpl implements ConfigChangeHandler
{
	/** Global listener list for this instance. */
	private WeakEventListenerList listenerList = new WeakEventListenerList();
	/** Child handlers holding the listeners of a specific config change. */
	private HashMap<ConfigChange, ConfigChangeHandlerImpl> children;

	/**
	 * @see com.norvatro.assistant.config.change.api.ConfigChangeHandler#fireChange(ConfigChange, Object)
	 */
	public void fireChange(final ConfigChange change, final Object oldValue)
	{
		ConfigChangeListener[] listeners = listenerList.getListeners(ConfigChangeListener.class);

		for (ConfigChangeListener listener : listeners) {
			// Null entries in the returned array are skipped rather than called.
			if (listener != null) {
				listener.configChanged(change, oldValue);
			}
		}
		if (children != null) {
			// A change with no per-change registrations has no child, so dispatch ends after the
			// global listeners.
			final ConfigChangeHandler child = children.get(change);
			if (null != child) {
				child.fireChange(change, oldValue);
			}
		}
	}

	/**
	 * @see com.norvatro.assistant.config.change.api.ConfigChangeHandler#addListener(ConfigChangeListener)
	 */
	public void addListener(final ConfigChangeListener listener)
	{
		// Null listeners are ignored silently rather than rejected.
		if (null == listener) return;

		listenerList.add(ConfigChangeListener.class, listener);
	}

	/**
	 * @see ConfigChangeHandler#addListener(ConfigChange, ConfigChangeListener)
	 */
	public void addListener(final ConfigChange change, final ConfigChangeListener listener)
	{
		if ((null == change) || (null == listener)) return;

		// The map is only created on the first per-change registration, so fireChange and
		// removeListener must check it for null.
		if (null == children) {
			children = new HashMap<ConfigChange, ConfigChangeHandlerImpl>();
		}
		ConfigChangeHandlerImpl child = children.get(change);
		if (null == child) {
			// The child is a full handler, but only its global list is ever used, since its own
			// children map stays null; dispatch therefore goes one level deep.
			child = new ConfigChangeHandlerImpl();
			children.put(change, child);
		}

		child.addListener(listener);
	}

	/**
	 * @see com.norvatro.assistant.config.change.api.ConfigChangeHandler#removeListener(ConfigChangeListener)
	 */
	public void removeListener(final ConfigChangeListener listener)
	{
		// Only the global list is touched; a listener registered for a specific change must be
		// removed with the two-argument overload.
		listenerList.remove(ConfigChangeListener.class, listener);
	}

	/**
	 * @see ConfigChangeHandler#removeListener(ConfigChange, ConfigChangeListener)
	 */
	public void removeListener(final ConfigChange change, final ConfigChangeListener listener)
	{
		if ((null == change) || (null == listener)) return;
		if (null == children) return;
		final ConfigChangeHandler child = children.get(change);
		// A child handler stays in the map even after its last listener is removed.
		if (null == child) return;

		child.removeListener(listener);
	}

}
