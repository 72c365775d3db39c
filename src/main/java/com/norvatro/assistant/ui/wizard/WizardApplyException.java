package com.norvatro.assistant.ui.wizard;

/**
 * This exception can be thrown if implementations have to forward exceptions to
 * the wizard through a thrown {@code WizardApplyException}.
 *
 */
public class WizardApplyException extends Exception {

	/**
	 * Pass the underlying failure as cause so the wizard can report its origin.
	 */
	public WizardApplyException(String message, Throwable cause) {
		super(message, cause);
	}
	public WizardApplyException(String message) {
		super(message);
	}
	public WizardApplyException(Throwable cause) {
		super(cause);
	}
}
