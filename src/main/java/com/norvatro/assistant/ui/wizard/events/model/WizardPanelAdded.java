package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

/**
 * Interface that describes the interface of an event which gets triggered if a panel was added
 * to the {@link com.norvatro.assistant.ui.wizard.WizardModel}.
 */
public interface WizardPanelAdded extends WizardModelEvent {

	/**
	 * Getter for the wizard panel descriptor which was added to the model.
	 * 
	 * @return
	 *      The wizard panel descriptor which has been added to the model.
	 */
	public WizardPanelDescriptor getPanel();

}
