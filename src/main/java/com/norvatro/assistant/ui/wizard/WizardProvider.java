/*
 * Builds the panel descriptors a provider adds to a given wizard model.
 */
package com.norvatro.assistant.ui.wizard;

import java.util.List;

public interface WizardProvider {
    List<WizardPanelDescriptor> getPanels(WizardModel wizardModel);
}
