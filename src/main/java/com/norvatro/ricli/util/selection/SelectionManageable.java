package com.norvatro.ricli.util.selection;

import nextapp.echo.app.event.ActionListener;

/**
 * A selection manageable component can take part in the selection handling of a selection manager
 * during event processing.
 */
public interface SelectionManageable {

	/**
	 * Adds a selection listener
	 * 
	 * @param listener a action selection listener
	 */
	void addSelectionListener(ActionListener listener);
	
	/**
	 * Removes a selection listener
	 * 
	 * @param listener a action selection listener
	 */
	void removeSelectionListener(ActionListener listener);

	/**
	 * Deselects a selected object
	 */
	void deSelect();
	
	/**
	 * @return the source object reference
	 */
	Object getSelectionSource();
}
