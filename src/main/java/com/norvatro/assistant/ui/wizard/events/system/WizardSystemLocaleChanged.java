package com.norvatro.assistant.ui.wizard.events.system;

import com.norvatro.assistant.ui.wizard.events.WizardEvent;

import java.util.Locale;

/**
 * Interface that describes the interface of an event which gets triggered if the system locale changes.
 */
public interface WizardSystemLocaleChanged extends WizardEvent {

	/**
	 * Getter for the new locale.
	 * 
	 * @return
	 *      The new value for the locale.
	 */
	public Locale getNewLocale();
	

	/**
	 * Getter for the old locale.
	 * 
	 * @return
	 *      The old value for the locale.
	 */
	public Locale getOldLocale();
	
}
