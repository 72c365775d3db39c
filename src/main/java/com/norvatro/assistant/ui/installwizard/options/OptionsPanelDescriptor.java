/*
 * Describes the options step of the install wizard. The constructor collects the Browser services
 * published through the OSGi launcher, sorted by key, and embeds a shortcut panel from the first
 * ShortcutPanelProvider when one exists. Lifecycle calls are forwarded to that embedded descriptor
 * when it is present. The browser choice is copied from the client configuration into the wizard
 * settings, changed there by the view, and written back to the configuration by apply().
 */
package com.norvatro.assistant.ui.installwizard.options;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.ui.installwizard.InstallWizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardApplyException;
import com.norvatro.assistant.ui.wizard.WizardApplyMultiException;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.WizardSettings;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.assistant.ui.wizard.install.options.ShortcutPanelProvider;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OptionsPanelDescriptor extends InstallWizardPanelDescriptor{

    private OptionsPanelView view;
    /**
     * Null when no ShortcutPanelProvider service exists; each method that uses it checks for null
     * before delegating.
     */
    private WizardPanelDescriptor shortcutPanelDescriptor;

    public OptionsPanelDescriptor(WizardModel model) {
        super(model, "com.norvatro.assistant.installwizard.options",
                "com.norvatro.assistant.installwizard.license", false, "wizard.installWizard.OptionsPage");
        view = new OptionsPanelView(model);
        OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);
        List<Browser> browsers = new ArrayList<Browser>(osgi.getServices(Browser.class));//copy so the list can be sorted
        // Sorting by key fixes the order of the entries in the browser combo.
        Collections.sort(browsers, new Comparator<Browser>() {
            @Override
            public int compare(Browser o1, Browser o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        List<ShortcutPanelProvider> services = osgi.getServices(ShortcutPanelProvider.class);
        if(!services.isEmpty()){
            ShortcutPanelProvider provider = services.get(0);//only the first provider is used
            shortcutPanelDescriptor = provider.getShortcutPanelDescriptor(model);
            // This must happen before the view is first shown, because OptionsPanelView builds its
            // components lazily and adds the shortcut section only if this view is already set.
            view.setShortcutsPanelView(shortcutPanelDescriptor.getWizardPanelView());
        }
        // The view is not built yet, so these setters only store values; the browser question is
        // hidden when no Browser service exists.
        view.setAskBrowser(!browsers.isEmpty());
        view.setAvailableBrowsers(browsers);
        view.setBrowser(Config.getClientConfig().getBrowser());
        // Seeds the setting with the configured browser, which may be null; the view later
        // replaces null with the first listed browser.
        model.getWizardSettings().putSetting("com.norvatro.assistant.installwizard.options.browser", Config.getClientConfig().getBrowser());
    }

    @Override
    public WizardPanelView getWizardPanelView() {
        return view;
    }

    @Override
    public String getSubtract() {
        WizardSettings settings = getModel().getWizardSettings();
        IMessages messages = helper.getMessages();
        String resource = "wizard.installWizard.finishWizardPanel.settings.options.";
        StringBuilder sb = new StringBuilder();
        sb.append("<b>");
        sb.append(messages.getString(resource + "title"));
        sb.append("</b>");
        // Exactly one of the two following lines is appended: the chosen browser's name, or the
        // "nothing" message when no browser is set.
        Browser b = getBrowser(settings);
        boolean showBrowser = (b != null);
        if (showBrowser) {
            sb.append("<br><indent>");
            sb.append(messages.getString(resource + "browser", b.getName()));
        }
        if (!showBrowser) {
            sb.append("<br><indent>");
            sb.append(messages.getString(resource + "nothing"));
        }
        if (shortcutPanelDescriptor != null) {
            sb.append("<br>");
            sb.append(shortcutPanelDescriptor.getSubtract());
        }
        return sb.toString();
    }

    private Browser getBrowser(WizardSettings settings) {
        return (Browser) settings.getSetting("com.norvatro.assistant.installwizard.options.browser");
    }

    @Override
    public boolean update(WizardEvent<?> event) {
        // The embedded descriptor sees every event first; the result is true if either it or this
        // view reacted.
        boolean result = shortcutPanelDescriptor != null && shortcutPanelDescriptor.update(event);
        if(isLocaleChange(event) || isSettingChange(event, "com.norvatro.assistant.installwizard.options.applications",
                "com.norvatro.assistant.installwizard.options.browser")){
            view.update();
            result = true;
        }
        return result;
    }

    @Override
    public void apply() throws WizardApplyException, WizardApplyMultiException {
        WizardSettings settings = getModel().getWizardSettings();
        // The browser is stored in the client configuration before the shortcut panel applies, so
        // an exception from that apply leaves the browser already saved.
        Config.getClientConfig().setBrowser(getBrowser(settings));
        if (shortcutPanelDescriptor != null) {
            shortcutPanelDescriptor.apply();
        }
    }

    @Override
    public void aboutToDisplay() {
        if (shortcutPanelDescriptor != null) {
            shortcutPanelDescriptor.aboutToDisplay();
        }

    }

    @Override
    public void aboutToLeave() {
        if (shortcutPanelDescriptor != null) {
            shortcutPanelDescriptor.aboutToLeave();
        }
    }

    @Override
    public boolean canLeave(){
        // Without a shortcut panel the step can always be left.
        return shortcutPanelDescriptor == null || shortcutPanelDescriptor.canLeave();
    }
}
