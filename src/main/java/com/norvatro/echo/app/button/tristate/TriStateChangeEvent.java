package com.norvatro.echo.app.button.tristate;

import nextapp.echo.app.event.ChangeEvent;

/**
 * The specialized ChangeEvent that sends old and new states as well to
 * the <code>TriStateChangeListener</code>
 * 
 */
public class TriStateChangeEvent extends ChangeEvent {
	private TriStateCheckBoxModel.SelectionState oldState;
	private TriStateCheckBoxModel.SelectionState newState;
	
	/**
	 * Both states are kept as given. They may be equal, because the model fires on every set, even
	 * an unchanged one.
	 */
	public TriStateChangeEvent(Object source, TriStateCheckBoxModel.SelectionState oldState, TriStateCheckBoxModel.SelectionState newState) {
		super(source);
		this.oldState = oldState;
		this.newState = newState;
	}
	
	public TriStateCheckBoxModel.SelectionState getOldState() {
		return oldState; 
	}
	
	public TriStateCheckBoxModel.SelectionState getNewState() {
		return newState; 
	}
}
