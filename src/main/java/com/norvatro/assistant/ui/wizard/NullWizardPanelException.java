package com.norvatro.assistant.ui.wizard;

/**
 * An exception to handle the fact that the {@code WizardPanelDescriptor}'s
 * returned {@code WizardPanelView}'s {@code getView()} method returned
 * <code>null</code>.
 *
 */
public class NullWizardPanelException extends Exception {

	/**
	 * Checked, so code that builds panel views must handle the null case itself.
	 */
	public NullWizardPanelException(String message) {
		super(message);
	}
	
}
