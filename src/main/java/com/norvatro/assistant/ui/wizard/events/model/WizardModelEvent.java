package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;

/**
 * Interface that describes the interface for all events that are bound to a {@link WizardModel}.
 */
public interface WizardModelEvent extends WizardEvent<WizardModel> {

}
