package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

import java.util.List;

/**
 * Interface that describes the interface of an event which gets triggered if the panel order contained
 * in the {@link com.norvatro.assistant.ui.wizard.WizardModel} changed.
 */
public interface WizardPanelOrderEvent extends WizardModelEvent {

	/**
	 * Getter for the new panel order.
	 * 
	 * @return
	 *      The list of wizard panel descriptors which changed order after the triggering action.
	 */
	public List<WizardPanelDescriptor> getNewPanelOrder();


	/**
	 * Getter for the old panel order.
	 * 
	 * @return
	 *      The list of wizard panel descriptors which were ordered differently before the triggering action.
	 */
	public List<WizardPanelDescriptor> getOldPanelOrder();

}
