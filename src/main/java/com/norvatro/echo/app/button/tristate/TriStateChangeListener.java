package com.norvatro.echo.app.button.tristate;

import nextapp.echo.app.event.ChangeListener;

/**
 * A listener class for listening to changes of the state of a TriStateCheckBox.
 * This listener can't listen to normal <code>ChangeEvent</code>s
 * 
 */
public interface TriStateChangeListener extends ChangeListener {
	
	/**
	 * Specialized method to handle state detailed changes of a TriStateCheckBox.
	 * @param e the TriStateChangeEvent
	 */
	public void stateChanged(TriStateChangeEvent e);
}
