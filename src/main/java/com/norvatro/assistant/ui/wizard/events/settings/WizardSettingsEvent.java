package com.norvatro.assistant.ui.wizard.events.settings;

import com.norvatro.assistant.ui.wizard.WizardSettings;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;

/**
 * Interface that describes the interface for all events that are bound to a {@link WizardSettings}.
 */
public interface WizardSettingsEvent extends WizardEvent<WizardSettings> {

	/**
	 * Getter for the setting which triggered this event
	 * 
	 * @return
	 *     Name of the setting which triggered the event.
	 */
	public String getSetting();
	

	/**
	 * Getter for the old value.
	 * 
	 * @return
	 *     The old value of the property.
	 */
	public Object getOldValue();

	
	/**
	 * Getter for the new value.
	 * 
	 * @return
	 *     The new value of the property.
	 */
	public Object getNewValue();

}
