package com.norvatro.assistant.ui.wizard.events;

/**
 * Base event listener interface from which all other interfaces extend.
 */
public interface WizardEventListener<T extends WizardEvent> {

	/**
	 * This method will be called by the source event context if the event will be triggered.
	 * 
	 * @param event
	 *     The triggered event which is send to the registered listeners.
	 */
	public void eventFired(T event);

}
