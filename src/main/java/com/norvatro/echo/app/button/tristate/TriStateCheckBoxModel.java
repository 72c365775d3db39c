package com.norvatro.echo.app.button.tristate;

import java.util.EventListener;

import nextapp.echo.app.button.DefaultToggleButtonModel;

/**
 * Data Model for the TriStateCheckBox, which has an enum to choose the
 * selection state from. It could be initialised with "True", "False" or
 * "Mixed". It was made to have the same behaviour as the normal button model.
 * 
 */
public class TriStateCheckBoxModel extends DefaultToggleButtonModel {
	
	/**
	 * The three possible Selection States - "true", "false" and "mixed"
	 */
	public static enum SelectionState {TRUE, FALSE, MIXED};
	
	private SelectionState selectionState; 

	/**
	 * Constructor - includes the default state "false"
	 */
	public TriStateCheckBoxModel() {
		super();
		// A new model starts as FALSE, so isSelected is false.
		selectionState = SelectionState.FALSE;
	}

	/**
	 * Registers the given <code>TriStateChangeListener</code>.
	 *
	 * @param l the listener to add
	 */
	public void addChangeListener(TriStateChangeListener l) {
		// Stored under the TriStateChangeListener key, apart from inherited ChangeListener
		// registrations.
		getEventListenerList().addListener(TriStateChangeListener.class, l);
	}

	/**
	 * Notifies all listeners of a change in state, sending the old state and the
	 * new one.
	 */
	public void fireStateChanged(SelectionState oldValue) {
		EventListener[] listeners = getEventListenerList().getListeners(TriStateChangeListener.class);
        // One event is shared by all listeners. The new state is read here, so the field must
        // already be updated before this is called.
        TriStateChangeEvent e = new TriStateChangeEvent(this, oldValue, getSelectionState());
		for (int index = 0; index < listeners.length; ++index) {
			((TriStateChangeListener) listeners[index]).stateChanged(e);
		}
	}

	/**
	 * Unregisters the given <code>TriStateChangeListener</code>.
	 *
	 * @param l the listener to remove
	 */
	public void removeChangeListener(TriStateChangeListener l) {
		getEventListenerList().removeListener(TriStateChangeListener.class, l);
	}

	/**
	 * @return the actual selection state
	 */
	public SelectionState getSelectionState() {
		return selectionState;
	}

	/**
	 * Sets the selection state on the extended type
	 * @param selectionState the new selection state
	 */
	public void setSelectionState(SelectionState selectionState) {
		// The old value is captured before assignment so that the event carries both states.
		SelectionState oldValue = this.selectionState;
		this.selectionState = selectionState;
		// Fires on every call, including when the state is unchanged.
		fireStateChanged(oldValue);
	}
	
	/**
	 * @return true, if the state is "true"
	 */
	@Override
	public boolean isSelected() {
		// MIXED counts as not selected.
		return getSelectionState() == SelectionState.TRUE; 
	}

	/**
	 * Sets the state on the normal boolean decision true / false.
	 * Don't use for the "mixed" state!
	 * @param newValue the new boolean state
	 */
	@Override
	public void setSelected(boolean newValue) {
		// true maps to TRUE and false maps to FALSE. MIXED can only come from setSelectionState.
		setSelectionState( (newValue) ? SelectionState.TRUE : SelectionState.FALSE); 
	}
}
