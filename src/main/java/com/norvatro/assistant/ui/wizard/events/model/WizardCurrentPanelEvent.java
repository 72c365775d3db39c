package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

/**
 * Interface that describes the interface of an event which gets triggered if the current wizard panel
 * in the {@link com.norvatro.assistant.ui.wizard.WizardModel} changes.
 */
public interface WizardCurrentPanelEvent extends WizardModelEvent {

	/**
	 * Getter for the old wizard panel descriptor.
	 * 
	 * @return
	 *      The wizard panel descriptor before the current panel changed.
	 */
	public WizardPanelDescriptor getOldPanel();

	
	/**
	 * Getter for the new wizard panel descriptor.
	 * 
	 * @return
	 *      The wizard panel descriptor after the current panel changed.
	 */
	public WizardPanelDescriptor getCurrentPanel();

}
