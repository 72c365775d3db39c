package com.norvatro.assistant.ui.wizard.events.settings;

import com.norvatro.assistant.ui.wizard.WizardSettings;

/**
 * Wizard settings event listener which forwards the events to a method with an empty implementation.
 */
public class WizardSettingsEventAdapter implements WizardSettingsEventListener {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void eventFired(WizardSettingsEvent event) {
		// Every settings event reaches this one method, so subclasses must check settingName
		// themselves.
		this.wizardSettingsChanged(event.getSource(), event.getSetting(), event.getOldValue(), event.getNewValue());
	}

	
	/**
	 * Called if a setting of the wizard settings changed.
	 */
	public void wizardSettingsChanged(WizardSettings settings, String settingName, Object oldValue, Object newValue) {}

}
