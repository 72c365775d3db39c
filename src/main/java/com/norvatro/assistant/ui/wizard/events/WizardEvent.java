package com.norvatro.assistant.ui.wizard.events;

/**
 * Base event interface from which all other interfaces extend.
 */
public interface WizardEvent<T> {

	/**
	 * Getter for the context of the event.
	 * 
	 * @return
	 *     The context of the event in which the event was triggered.
	 */
	public T getSource();

}
