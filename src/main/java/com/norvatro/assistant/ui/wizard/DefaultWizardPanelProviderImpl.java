/*
 * Supplies the wizard's finish step by building a DefaultFinishWizardPanelDescriptor for the
 * model, passing the identifier, relative panel identifier and before flag straight through.
 */
package com.norvatro.assistant.ui.wizard;

import com.norvatro.assistant.ui.wizard.finish.DefaultFinishWizardPanelDescriptor;

/**
 * Default implementation of {@link DefaultWizardPanelProvider}
 */
public class DefaultWizardPanelProviderImpl implements DefaultWizardPanelProvider {

	/**
	 * {@inheritDoc}
	 */
	public WizardPanelDescriptor createFinishPanel(WizardModel model, String identifier,
			String relativePanelIdentifier, boolean before) {
		return new DefaultFinishWizardPanelDescriptor(model, identifier,
				relativePanelIdentifier, before);
	}

}
