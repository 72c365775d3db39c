/*
 * Wizard panel base whose navigation comes from a DefaultWizardNavigatorHelper shared by the
 * panels of one wizard. Next and previous identifiers are the neighbouring classes in the helper's
 * sequence. Before display, the panel pushes its step number into the wizard model, so the
 * descriptor must be listed in the helper before it is shown.
 */
package com.norvatro.ricli.components.wizard.impl;

import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;

import nextapp.echo.app.Component;

/**
 * A base class for wizard panels.
 * <p/>
 * This class will handle next and previous panel identification, etc.
 */
public abstract class DefaultNavigatingWizardPanelDescriptor extends WizardPanelDescriptor {
    private final DefaultWizardNavigatorHelper navigator;

    public DefaultNavigatingWizardPanelDescriptor(
            DefaultWizardNavigatorHelper navigator) {
        this.navigator = navigator;
    }

    public DefaultNavigatingWizardPanelDescriptor(
            DefaultWizardNavigatorHelper navigator, Component panel) {
        super(panel);
        this.navigator = navigator;
    }

    @Override
    public Class<? extends WizardPanelDescriptor> getNextPanelIdentifier() {
        return navigator.getNextPanelIdentifier(this);
    }

    @Override
    public Class<? extends WizardPanelDescriptor> getPreviousPanelIdentifier() {
        return navigator.getPreviousPanelIdentifier(this);
    }

    @Override
    public void aboutToDisplayPanel() {
        super.aboutToDisplayPanel();
            // Position is 0-based while the model's step is 1-based, so the third listed class
            // gives position 2 and step 3.
            int position = navigator.getPosition(this);
            if (position == -1) {
                throw new IllegalStateException("Panel not yet registered with the navigator");
            }
            getWizardModel().setCurrentStep(position+1);
    }

}
