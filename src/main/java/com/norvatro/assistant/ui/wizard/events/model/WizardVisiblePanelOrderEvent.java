package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

import java.util.List;

/**
 * Interface that describes the interface of an event which gets triggered if the visible panel order contained
 * in the {@link com.norvatro.assistant.ui.wizard.WizardModel} changed.
 */
public interface WizardVisiblePanelOrderEvent extends WizardModelEvent {

	/**
	 * Getter for the new visible panel order.
	 * 
	 * @return
	 *      The list of visible wizard panel descriptors which changed order after the triggering action.
	 */
	public List<WizardPanelDescriptor> getNewVisiblePanelOrder();


	/**
	 * Getter for the old visible panel order.
	 * 
	 * @return
	 *      The list of visible wizard panel descriptors which were ordered differently before the triggering action.
	 */
	public List<WizardPanelDescriptor> getOldVisiblePanelOrder();
	
}
