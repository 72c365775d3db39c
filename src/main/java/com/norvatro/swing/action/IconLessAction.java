package com.norvatro.swing.action;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * {@link Action} that hides the icons of the action it wraps, so buttons built on it show text
 * only. Everything else is the wrapped action's; its property changes are fired again by this
 * wrapper, icon changes excepted. {@link #dispose()} detaches the wrapper from the wrapped action.
 */
public class IconLessAction extends AbstractAction {
	// fields
	private final Action delegate;

	// handlers
	private final PropertyChangeListener forwarder = new PropertyChangeListener() {

		// propertyChange
		public void propertyChange(PropertyChangeEvent evt) {
			if (!isIconKey(evt.getPropertyName())) {
				IconLessAction.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(),
						evt.getNewValue());
			}
		}
	};

	/**
	 * Create a new instance.
	 * 
	 * @param action
	 */
	public IconLessAction(Action action) {
		this.delegate = action;
		action.addPropertyChangeListener(forwarder);
	}

	/**
	 * Stops listening to the wrapped action; after this the wrapper no longer reports its changes.
	 */
	public void dispose() {
		delegate.removePropertyChangeListener(forwarder);
	}

	private static boolean isIconKey(String key) {
		return SMALL_ICON.equals(key) || LARGE_ICON_KEY.equals(key);
	}

	// actionPerformed
	public void actionPerformed(ActionEvent e) {
		delegate.actionPerformed(e);
	}

	// getValue
	public Object getValue(String key) {
		if (isIconKey(key)) {
			return null;
		}
		return delegate.getValue(key);
	}

	// isEnabled
	public boolean isEnabled() {
		return delegate.isEnabled();
	}

	// putValue
	public void putValue(String key, Object value) {
		delegate.putValue(key, value);
	}

	// setEnabled
	public void setEnabled(boolean b) {
		delegate.setEnabled(b);
	}
}
