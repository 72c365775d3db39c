/*
 * Gives install wizard descriptors and views shared access to the wizard model, its settings and
 * localized messages. The locale comes from the wizard's introduction locale setting and falls
 * back to the client configuration. getLocalized resolves keys against the message base passed in
 * at construction.
 */
package com.norvatro.assistant.ui.installwizard;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardSettings;
import com.norvatro.osgi.localization.IMessages;

import java.util.Locale;

/**
 * Provides the helper methods for the install wizard descriptors.
 *
 */
public class InstallWizardHelper {

    private final WizardModel model;
    private final String localeBasePackage;

    public InstallWizardHelper(WizardModel model, String localeBasePackage) {
        this.model = model;
        this.localeBasePackage = localeBasePackage;
    }

    public WizardModel getModel() {
        return this.model;
    }

    public WizardSettings getSettings() {
        return this.model.getWizardSettings();
    }

    public Locale getLocale() {
        // The cast expects the setting to hold a Locale. If the setting is unset, the result is
        // null and the client configuration's locale is used instead.
        Locale locale = (Locale)model.getWizardSettings().getSetting("com.norvatro.assistant.installwizard.introduction.locale");
        if (locale == null) {
            return Config.getClientConfig().getLocale();
        }
        return locale;
    }

    public IMessages getMessages() {
        return ApplicationContext.getMessages(getLocale());
    }

    public IMessages getMessagesWithBase() {
        return ApplicationContext.getMessages(getLocale(), localeBasePackage);
    }

    public String getLocalized(String keyword, String... arguments) {
        return getMessagesWithBase().getString(keyword, arguments);
    }


}
