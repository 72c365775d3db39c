/*
 * Typed key-value store for wizard settings, readable as a whole map or per identifier, optionally
 * with a fallback value, and observable through settings event listeners.
 */
package com.norvatro.assistant.ui.wizard;

import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEventListener;

import java.util.Map;

@SuppressWarnings("rawtypes")
public interface WizardSettings {
	
	Map<String, Object> getSettings();
	
	void putSetting(String identifier, Object setting);
	
	<T extends Object> T getSetting(String identifier);
	
	<T extends Object> T getSetting(String identifier, T defaultValue);
	
	void addWizardSettingsEventListener(WizardSettingsEventListener listener);

	void removeWizardSettingsEventListener(WizardSettingsEventListener listener);
}
