/*
 * Provides the single page of the "add synchronizer" wizard. The constructor wraps the
 * NewSynchronizerProperties form in an inset panel. aboutToDisplayPanel sets the wizard to one
 * step with only Finish and Cancel enabled. finish validates the form, then constructs the
 * descriptor, and reports any failure as NotFinishedException. cancel always agrees to close.
 */
package com.norvatro.ricli.program.studio.tools.ldap.synchronizeroverview;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Panel;

public class WizardAddSynchronizerDescriptor extends WizardPanelDescriptor
        implements WizardFinishAble<EntitySynchronizerDescriptor>, WizardCancelAble {
    /**
     * The form that holds user input. It is created once per wizard page and reused by finish.
     */
    private NewSynchronizerProperties properties;

    /**
     * Creates wizard panel.
     *
     * @param contextUnit Context unit
     */
    public WizardAddSynchronizerDescriptor(Unit contextUnit) {
        this.properties = new NewSynchronizerProperties(contextUnit);
        Panel propertiesPanel = new Panel();
        propertiesPanel.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        propertiesPanel.add(properties.getComponent());
        setPanelComponent(propertiesPanel);
    }

    @Override
    public String getTitle() {
        return KeywordConstants.PROPERTIES_UCASE.getLocalized();
    }

    @Override
    public EntitySynchronizerDescriptor finish(WizardController.FinishOperation operation) throws NotFinishedException {
        // Construction is attempted only if validation passes. An exception from construct is
        // wrapped, and its message is kept.
        if (properties.doValidation()) {
            try {
                return properties.construct();
            } catch (Exception e) {
                throw new NotFinishedException(e.getMessage(), e);
            }
        }

        // Reached when validation fails, so the wizard stays open rather than finishing.
        throw new NotFinishedException("Could not create LDAP server");
    }

    @Override
    public void aboutToDisplayPanel() {
        getWizard().setBackButtonEnabled(false);
        getWizard().setNextButtonEnabled(false);
        getWizard().setFinishButtonEnabled(true);
        getWizard().setCancelButtonEnabled(true);
        // A single step, with step one shown as current, matches the fact that Back and Next are
        // disabled.
        getWizard().getModel().setSteps(1);
        getWizard().getModel().setCurrentStep(1);
    }

    @Override
    public boolean cancel() {
        // The page keeps no state that needs undoing, so cancelling is always permitted.
        return true;
    }
}
