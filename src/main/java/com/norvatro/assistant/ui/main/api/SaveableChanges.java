package com.norvatro.assistant.ui.main.api;

import javax.swing.event.ChangeListener;

public interface SaveableChanges
{
	/**
	 * Decides whether applyChanges or revertChanges is offered when switching view or closing;
	 * change listeners follow when this value changes.
	 */
	boolean hasChanges();
	
	void addChangeListener(ChangeListener l);
	
	void removeChangeListener(ChangeListener l);
	
	/**
	 * This method would be a save command or something like that.
	 * OpenAssistant invokes this method if detected changes
	 * to apply while switching the view or closing the application.
	 * <p>
	 * However, if you're responsible to invoke this method depends
	 * on the current implementation.
	 * <p><strong>Note: This method is called from EDT.</strong></p>
	 *
	 */
	void applyChanges();
	
	/**
	 * This method would be a cancel command or something like that.
	 * OpenAssistant invokes this method if detected changes to revert
	 * by the user and the user opted reverting the changes.
	 * <p>
	 * However, if you're responsible to invoke this method depends
	 * on the current implementation.
	 * <p><strong>Note: This method is called from EDT.</strong></p>
	 *
	 */
	void revertChanges();
}
