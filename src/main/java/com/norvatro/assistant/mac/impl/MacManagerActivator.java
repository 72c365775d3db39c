/*
 * Wires the macOS side of the assistant into OSGi when the bundle starts. One MacWindowManager
 * object is registered as both the window manager and the uninstall handler. A shortcut-panel
 * provider gives the install wizard a Mac shortcut panel. Each browser the resolver finds
 * installed is registered, followed by the OS default browser. The activator then tracks services
 * that the Mac code looks up at run time, such as WorkplaceServer and AssistantInformation.
 */
package com.norvatro.assistant.mac.impl;

import com.norvatro.assistant.api.AssistantInformation;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.browser.DefaultOsBrowserService;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.http.download.DownloadHelper;
import com.norvatro.assistant.mac.impl.browser.MacBrowserResolver;
import com.norvatro.assistant.mac.impl.browser.MacDefaultOsBrowserService;
import com.norvatro.assistant.mac.impl.windowmanager.MacWindowManager;
import com.norvatro.assistant.mac.impl.wizard.InstallWizardMacShortcutsPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.install.options.ShortcutPanelProvider;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.localization.IMessagesProvider;

import org.osgi.framework.BundleContext;

public class MacManagerActivator extends AbstractBundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        // The base start runs first, before any of the inherited registerService and trackService
        // calls below.
        super.start(context);
        MacWindowManager macWindowManager=new MacWindowManager();
        registerService(WindowManager.class,macWindowManager);
        // The same instance is registered under a second interface, so shortcut creation and
        // uninstall act on one object.
        registerService(UninstallHandler.class,macWindowManager);
        registerService(ShortcutPanelProvider.class,new ShortcutPanelProvider(){
            @Override
            public WizardPanelDescriptor getShortcutPanelDescriptor(WizardModel model) {
                return new InstallWizardMacShortcutsPanelDescriptor(model);
            }});
        MacDefaultOsBrowserService defaultBrowser=new MacDefaultOsBrowserService();
        registerService(DefaultOsBrowserService.class,defaultBrowser);
        // The resolver returns only browsers that are installed, so this loop may register none.
        // The default browser below is registered in every case.
        for (Browser browser : new MacBrowserResolver().resolve()) {
			registerService(Browser.class,browser);
		}
		registerService(Browser.class,defaultBrowser.getDefaultBrowser());
        trackService(IMessagesProvider.class);
        trackService(WorkplaceServer.class);
        trackService(WindowManager.class);
        trackService(WorkplaceServer.class);
        trackService(DownloadHelper.class);
        trackService(AssistantInformation.class);
    }

}
