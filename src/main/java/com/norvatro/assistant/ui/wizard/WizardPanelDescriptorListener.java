package com.norvatro.assistant.ui.wizard;

/**
 * Registered on a descriptor and called synchronously, in registration order, by
 * WizardPanelDescriptorAdapter's fire methods.
 */
public interface WizardPanelDescriptorListener {

	/**
	 * Handles the registered title change event.
	 * 
	 * @param descriptor the panel who issued this event
	 * @param title the title to show in the wizard
	 */
	public void titleChanged(WizardPanelDescriptor descriptor, String title);

	/**
	 * Handles the registered 'can leave' change event.
	 * 
	 * @param descriptor the panel who issued this event
	 * @param leave boolean value indicating whether the user should go on
	 * editing the panel (<code>true</code>) or not
	 */
	public void canLeaveChanged(WizardPanelDescriptor descriptor, boolean leave);
}
