package com.norvatro.echo.app.button.tristate;

import nextapp.echo.app.event.ChangeEvent;

/**
 * Abstract base class for creating <code>TriStateChangeListener</code>s
 * which only listen to TriStateChange events.
 * 
 */
public abstract class AbstractTriStateChangeListener implements
		TriStateChangeListener {

	/**
	 * Only forwards TriStateChangeEvents to the <code>stateChanged</code> method
	 *
	 */
	public void stateChanged(ChangeEvent e) {
		// A plain ChangeEvent throws instead of being ignored, so this listener only works on
		// sources that fire TriStateChangeEvent.
		if (e instanceof TriStateChangeEvent) {
			stateChanged((TriStateChangeEvent) e);
		} else {
			throw new IllegalArgumentException("Event is not a TriStateChangeEvent.");
		}
	}
}
