package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.events.WizardEventListener;

/**
 * Listener interface for events which are bound to a {@link com.norvatro.assistant.ui.wizard.WizardModel}.
 */
public interface WizardModelEventListener extends WizardEventListener<WizardModelEvent> {

	/**
	 * This method will be called by the source event context if a model event was triggered.
	 * 
	 * @param event
	 *     The triggered model event.
	 */
	public void eventFired(WizardModelEvent event);
	
}
