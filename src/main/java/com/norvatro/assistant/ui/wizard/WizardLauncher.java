package com.norvatro.assistant.ui.wizard;

/***
 * Interface which acts as a facade to open the wizard. This enables OpenAssistant
 * users to get a default view of a wizard for building a consistent wizard.
 * 
 */
public interface WizardLauncher {
	
	/**
	 * Launches the wizard with the given model.
	 * 
	 * @param model the WizardModel to launch the ui for
	 * 
	 * @return the exit code in which state the wizard was closed
	 * 
	 * @throws WizardApplyException if the apply method has thrown
	 * an exception
	 */
	WizardExitCode launchWizard(final WizardModel model) 
			throws WizardApplyException;
	
	/**
	 * Reports whether a wizard with this identifier is open, letting callers avoid launching the
	 * same wizard twice.
	 */
	boolean isRunning(final String wizardIdentifier);
	
	enum WizardExitCode {
		
		CANCELLED, FINISHED;
	}
}
