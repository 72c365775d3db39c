package com.norvatro.assistant.ui.wizard.finish;

/**
 * Interface that describes notification which would be displayed in the finish page.
 */
public interface FinishWizardPanelNotification {

	/**
	 * Getter for the title of the notification.
	 * 
	 * @return
	 *     The headline of the notification.
	 */
	public String getTitle();


	/**
	 * Getter for the message of the notification.
	 * 
	 * @return
	 *     The further content of the notification.
	 */
	public String getMessage();

}
