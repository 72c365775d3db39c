/*
 * Presents another Action with its name hidden: getValue returns null for Name and, when the
 * wrapped action has no ShortDescription, offers the name as tooltip text. Changes from the
 * wrapped action are re-fired here, with Name renamed to NAME_KEY so components bound to Name
 * never pick up the text. equals and hashCode defer to the wrapped action.
 */
package com.norvatro.swing.action;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * {@link Action} that hides the text of the action.
 * 
 */
public class TextLessAction extends AbstractAction {

	/**
	 * Property name under which the wrapped action's Name changes are re-fired.
	 */
	public static final String NAME_KEY = "wrapped.Name";

	// fields
	private Action delegate;

	// handlers
	private PropertyChangeListener forwarder = new PropertyChangeListener() {

		// propertyChange
		public void propertyChange(PropertyChangeEvent evt) {
			String propName = evt.getPropertyName();
			if ("Name".equals(propName)) {
				propName = NAME_KEY;
				// Without its own ShortDescription the tooltip shows the name, so a Name change is
				// also announced as a ShortDescription change.
				if (delegate.getValue("ShortDescription") == null) {
					TextLessAction.this.firePropertyChange("ShortDescription",
							evt.getOldValue(), evt.getNewValue());
				}
			}
			TextLessAction.this.firePropertyChange(propName, evt.getOldValue(),
					evt.getNewValue());
		}
	};

	/**
	 * Create a new instance.
	 * 
	 * @param action
	 */
	public TextLessAction(Action action) {
		this.delegate = action;
		action.addPropertyChangeListener(forwarder);
	}

	// actionPerformed
	public void actionPerformed(ActionEvent e) {
		delegate.actionPerformed(e);
	}

	// getValue
	public Object getValue(String key) {
		if ("Name".equals(key))
			return null;
		// Example: a wrapped action named Save with no ShortDescription gives null for Name and
		// Save for ShortDescription.
		if ("ShortDescription".equals(key) && delegate.getValue("ShortDescription") == null) {
			return delegate.getValue("Name");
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

	// equals
	public boolean equals(Object obj) {
		// A wrapper equals itself and anything its wrapped action equals, and hashes alike.
		return obj == this || delegate.equals(obj);
	}

	// hashCode
	public int hashCode() {
		return delegate.hashCode();
	}

}
