package com.norvatro.assistant.ui.installwizard;

import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptorAdapter;
import com.norvatro.assistant.ui.wizard.WizardSettings;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEventAdapter;
import com.norvatro.assistant.ui.wizard.events.system.WizardSystemLocaleChanged;

/**
 * Provides the default implementation for this specific wizards descriptors.
 *
 *
 */
public abstract class InstallWizardPanelDescriptor extends WizardPanelDescriptorAdapter {

    protected InstallWizardHelper helper;

    /**
     *
     * @see com.norvatro.assistant.ui.wizard.WizardPanelDescriptorAdapter#WizardPanelDescriptorAdapter(WizardModel, String, String, boolean)
     */
    public InstallWizardPanelDescriptor(WizardModel model, String panelIdentifier, String relativePanelIdentifier, boolean before, String messageBase) {
        super(model, panelIdentifier, relativePanelIdentifier, before);

        // The title comes from locale-dependent messages, so it is re-announced whenever the
        // wizard's chosen locale setting changes.
        model.getWizardSettings().addWizardSettingsEventListener(new WizardSettingsEventAdapter() {
            @Override
            public void wizardSettingsChanged(WizardSettings settings, String setting, Object oldValue, Object newValue) {
                if ("com.norvatro.assistant.installwizard.introduction.locale".equals(setting)) {
                    fireTitleChange(getTitle());
                }
            }
        });
        // The listener above reaches helper through getTitle, so helper must be assigned before
        // any locale setting change is delivered.
        this.helper = new InstallWizardHelper(model, messageBase);
    }

    /**
     * Checks whether the changed setting-event refers to one of the checked settings.
     * @param event the event occured
     * @param settings the setting keys to check
     * @return true if the changed setting equals one of the given settings.
     */
    protected boolean isSettingChange(WizardEvent event, String... settings) {
        // Events that are not settings events give false, and so does an empty settings list.
        // Every entry in settings must be non-null; a null setting on the event simply matches
        // nothing.
        if (event instanceof WizardSettingsEvent) {
            WizardSettingsEvent e = (WizardSettingsEvent)event;
            for (String setting: settings) {
                if (setting.equals(e.getSetting())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the event is a locale change event.
     * @param event the event occured
     * @return true if it is a locale change event.
     */
    protected boolean isLocaleChange(WizardEvent event) {
        // A system locale change and the wizard's own locale setting both count as a locale
        // change.
        if (event instanceof WizardSystemLocaleChanged) {
            return true;
        }
        else if (event instanceof WizardSettingsEvent) {
            WizardSettingsEvent e = (WizardSettingsEvent)event;
            return "com.norvatro.assistant.installwizard.introduction.locale".equals(e.getSetting());
        }
        return false;
    }

    /**
     * Gets the title of the wizard.
     * @return the title
     */
    public String getTitle() {
        return helper.getMessagesWithBase().getString("title");
    }
}
