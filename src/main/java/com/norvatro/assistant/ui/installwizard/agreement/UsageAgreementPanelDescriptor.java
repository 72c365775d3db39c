package com.norvatro.assistant.ui.installwizard.agreement;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.ui.installwizard.InstallWizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.WizardSettings;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEventAdapter;

/**
 * This class provides the usage agreement panel functionality. <br>
 * Shows some descriptive text about the purpose of the panel and validate the user choice for accepting the displayed
 * usage agreement text.
 *
 */
public class UsageAgreementPanelDescriptor extends InstallWizardPanelDescriptor {


    private UsageAgreementPanelView view;


    public UsageAgreementPanelDescriptor(WizardModel model) {
        // Placed after the introduction panel (before is false), with panel-specific keys under
        // the UsageAgreementPanel base.
        super(model,
              "com.norvatro.assistant.installwizard.license",
              "com.norvatro.assistant.installwizard.introduction",
              false,
              "wizard.installWizard.UsageAgreementPanel"
        );
        this.view = new UsageAgreementPanelView(model);

        // The checkbox writes the signed setting, and this listener mirrors it back into the view
        // and the can-leave state. A null newValue would fail on unboxing.
        model.getWizardSettings().addWizardSettingsEventListener(new WizardSettingsEventAdapter() {
            @Override
            public void wizardSettingsChanged(WizardSettings settings, String setting, Object oldValue, Object newValue) {
                if ("com.norvatro.assistant.installwizard.license.signed".equals(setting)) {
                    boolean value = (Boolean)newValue;
                    view.setAcceptUsageAgreement(value);
                    fireCanLeaveChange(value);
                }
            }
        });
    }

    public WizardPanelView getWizardPanelView() {
        return view;
    }

    /**
     * An empty license text counts as no agreement, so the panel is skipped.
     */
    public boolean isVisible() {
        // 1. Only visible when the user is not known
        // 2. The usage agreement text is defined.
        // 3. if the user has not already signed the license

        boolean isUserKnown = Assistant.getInstance().getContext().getUser() != null;

        boolean signed = Config.getClientConfig().getLicenseConfig().isSigned();

        String usageAgreement = Config.getClientConfig().getLicenseConfig().getLicenseText();

        boolean hasAgreement = usageAgreement != null && usageAgreement.length() > 0;

        return !isUserKnown && !signed && hasAgreement;
    }

    /**
     * Leaving is allowed only while the acceptance box is checked.
     */
    public boolean canLeave() {
        return view.isAcceptUsageAgreement();
    }

    public boolean update(WizardEvent<?> event) {
        if (isLocaleChange(event) || isSettingChange(event, "com.norvatro.assistant.installwizard.license.signed")) {
            view.update();
            return true;
        }
        return false;
    }

    /**
     * Persists the checkbox state as it stands, so an unchecked box stores false.
     */
    public void apply() {
        Config.getClientConfig().getLicenseConfig().setSigned(view.isAcceptUsageAgreement());
    }
}
