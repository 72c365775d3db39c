package com.norvatro.assistant.ui.wizard.events.settings;

import com.norvatro.assistant.ui.wizard.events.WizardEventListener;

/**
 * Listener interface for events which are bound to a {@link com.norvatro.assistant.ui.wizard.WizardSettings}.
 */
public interface WizardSettingsEventListener extends WizardEventListener<WizardSettingsEvent> {

}
