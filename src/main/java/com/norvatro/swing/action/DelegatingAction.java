/*
 * Wraps another Action, passing running, values and enabled state straight to it while keeping its
 * own listener list. Property changes fired by the wrapped action are re-fired with this wrapper
 * as source, so listeners registered here hear of them. Subclasses can override single methods and
 * let the rest pass through.
 */
package com.norvatro.swing.action;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Action that delegates to another action.
 *
 */
public abstract class DelegatingAction implements Action {
	// fields
	private SwingPropertyChangeSupport changeSupport;
	private final Action delegee;

	/**
	 * Construct a new instance.
	 * 
	 * @param delegee
	 */
	public DelegatingAction(Action delegee) {
		this.delegee = delegee;
		// Source is this wrapper, so re-fired events name the wrapper rather than the wrapped
		// action.
		this.changeSupport = new SwingPropertyChangeSupport(this);
		// The wrapped action keeps this anonymous listener, and with it a reference to the
		// wrapper, for as long as it lives; no method here removes it.
		delegee.addPropertyChangeListener(new PropertyChangeListener() {
			
			//propertyChange
			public void propertyChange(PropertyChangeEvent evt) {
				// Like PropertyChangeSupport, this drops events whose old and new values are equal
				// and non-null.
				DelegatingAction.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());				
			}
		});
	}

	/**
	 * get the delegee.
	 * 
	 * @return
	 */
	public Action getDelegee() {
		return delegee;
	}

	// actionPerformed
	public void actionPerformed(ActionEvent e) {
		delegee.actionPerformed(e);
	}

	/**
	 * Fire a property change.
	 * 
	 * @param propertyName
	 * @param oldValue
	 * @param newValue
	 */
	private void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {		
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	// addPropertyChangeListener
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	// removePropertyChangeListener
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	// getValue
	public Object getValue(String key) {
		return delegee.getValue(key);
	}

	// isEnabled
	public boolean isEnabled() {
		return delegee.isEnabled();
	}

	// putValue
	public void putValue(String key, Object value) {
		// Values live only in the wrapped action; its change event returns through the forwarding
		// listener.
		delegee.putValue(key, value);
	}

	// setEnabled
	public void setEnabled(boolean b) {
		// Enabled state lives only in the wrapped action; listeners here learn of it through the
		// forwarded enabled event.
		delegee.setEnabled(b);
	}
}
