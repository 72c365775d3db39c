/*
 * Detects Solaris by the exact name "SunOS". Only when the running JVM reports that name does
 * construction register GNOME-based services, an install-wizard shortcuts panel and the Solaris
 * browsers. getBuiltInResolvers supplies the Unix OpenOffice resolver to the base resolver.
 */
package com.norvatro.assistant.config.os.solaris;

import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.config.office.openoffice.unix.UnixOpenOfficeResolver;
import com.norvatro.assistant.config.os.AbstractOsResolver;
import com.norvatro.assistant.config.os.linux.LinuxShortcutsWizardPanelDescriptor;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardProvider;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.browser.solaris.BrowserFactorySolaris;
import com.norvatro.util.windowmanager.gnome2.GnomeWindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declare service resolvers for Solaris
 *
 */
public class SolarisResolver extends AbstractOsResolver {

    public SolarisResolver() {
        // Guarded by the live os.name property, so constructing this resolver on another OS
        // registers nothing.
        if (isOs(System.getProperty("os.name"))) {
            // One instance is registered under both WindowManager and UninstallHandler, so both
            // services share its state.
            GnomeWindowManager wm = new GnomeWindowManager();
            ServiceHelper.registerService(WindowManager.class, wm);
            ServiceHelper.registerService(UninstallHandler.class, wm);
            ServiceHelper.registerService(WizardProvider.class, new WizardProvider() {
                public List<WizardPanelDescriptor> getPanels(WizardModel model) {
                    // Only the install wizard gets the shortcuts panel; any other wizard
                    // identifier receives an empty list.
                    if (!"com.norvatro.assistant.installwizard".equals(model.getWizardIdentifier())) {
                        return Collections.emptyList();
                    }
                    return Collections.<WizardPanelDescriptor>singletonList(new LinuxShortcutsWizardPanelDescriptor(model));
                }
            });

            new BrowserFactorySolaris().setupBrowsers();
        }
    }

    public boolean isOs(String name) {
        return "SunOS".equals(name);
    }

    @Override
    protected List<ApplicationResolver> getBuiltInResolvers() {

		// Each call returns a new list holding a single Unix OpenOffice resolver.
		ArrayList<ApplicationResolver> resolvers = new ArrayList<>();
		resolvers.add(new UnixOpenOfficeResolver());
		return resolvers;
	}

}
