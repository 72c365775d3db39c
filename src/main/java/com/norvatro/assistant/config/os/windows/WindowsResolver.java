/*
 * Detects Windows by a case-insensitive substring match. When the running JVM is on Windows,
 * construction registers the Windows window manager, a shortcut panel provider and the Windows
 * browsers. Its built-in resolvers come from the WindowsOffice constants.
 */
package com.norvatro.assistant.config.os.windows;

import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.config.os.AbstractOsResolver;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.install.options.ShortcutPanelProvider;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.browser.windows.BrowserFactoryWindows;
import com.norvatro.util.windowmanager.windows.WindowsWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Declare service resolvers for windows
 *
 */
public class WindowsResolver extends AbstractOsResolver {

    public WindowsResolver() {
        // Nothing is registered unless os.name matches, so the constructor does nothing on other
        // systems.
        if (isOs(System.getProperty("os.name"))) {
            WindowsWindowManager wm = new WindowsWindowManager();
            ServiceHelper.registerService(WindowManager.class, wm);
            ServiceHelper.registerService(UninstallHandler.class, wm);
            // Each call builds a fresh descriptor bound to the given wizard model.
            ServiceHelper.registerService(ShortcutPanelProvider.class, new ShortcutPanelProvider() {
                public WizardPanelDescriptor getShortcutPanelDescriptor(WizardModel model) {
                    return new WindowsShortcutsWizardPanelDescriptor(model);
                }
            });

            new BrowserFactoryWindows().setupBrowsers();

        }

    }

    public boolean isOs(String name) {
        // Matches any name that contains "windows" in any case, e.g. "Windows 10" lowercases to
        // "windows 10" and gives true; the name must be non-null.
        return name.toLowerCase().indexOf("windows") > -1;
    }

    @Override
    protected List<ApplicationResolver> getBuiltInResolvers() {
        List<ApplicationResolver> resolvers = new ArrayList<ApplicationResolver>();

        // The list follows WindowsOffice declaration order, so the Microsoft Office resolver
        // precedes the OpenOffice one.
        for (WindowsOffice office : WindowsOffice.values())
            resolvers.add(office.getOfficeResolver());

        return resolvers;
    }

}
