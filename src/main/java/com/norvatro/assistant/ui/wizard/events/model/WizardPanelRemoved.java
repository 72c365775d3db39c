package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

/**
 * Interface that describes the interface of an event which gets triggered if a panel was removed
 * from the {@link com.norvatro.assistant.ui.wizard.WizardModel}.
 */
public interface WizardPanelRemoved extends WizardModelEvent {

	/**
	 * Getter for the wizard panel descriptor which was removed from the model.
	 * 
	 * @return
	 *      The wizard panel descriptor which has been removed from the model.
	 */
	public WizardPanelDescriptor getPanel();

}
