/*
 * Turns a user's selection of applications into plugin installs and removals. Selected
 * applications not yet in the client config are queued for install, and installed applications of
 * the same type are queued for removal once the user confirms each one. The work runs on a
 * SwingWorker, one ApplicationPluginUpdater per application, with dialogs parented on the
 * component given to the constructor.
 */
package com.norvatro.assistant.integration;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.integration.InteractiveApplicationIntegrationUpdater;
import com.norvatro.services.ServiceLocator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingworker.SwingWorker;

public class IntegrationManager implements InteractiveApplicationIntegrationUpdater{

    private final Component parentComponent;
    
    public IntegrationManager(Component dialogParentComponent) {
        parentComponent = dialogParentComponent;
    }
    
    public void integrate(List<Application> selectedApplications) {

        // Example: with A installed and of type T, selecting B of type T that is not installed
        // queues A for removal and B for install; selecting A itself queues nothing.
        List<Application> installedApplications = Config.getClientConfig().getApplications();
        
        final List<Application> removeApplications = new ArrayList<Application>();
        final List<Application> installApplications = new ArrayList<Application>();
        
        for (Application application : selectedApplications) {

            for (Application installedApplication : installedApplications) {

                if (    (installedApplication.getTypeIdentifier() == application.getTypeIdentifier()) &&
                        (!installedApplications.contains(application))) {
                
                    removeApplications.add(installedApplication);
                }
            }
            
            if (!installedApplications.contains(application)) {

                installApplications.add(application);
            }
        }
        
        final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
        
        for (Application removeApplication : removeApplications) {

            DialogHelper.OptionReturnType result = 
                localizedDialogHelper.showConfirmation(
                    parentComponent,
                    "oooinstaller.configure.removeother.title",
                    "oooinstaller.configure.removeother.message",
                    DialogHelper.MessageType.WARNING,
                    DialogHelper.OptionType.YES_NO,
                    removeApplication.getName());

            // Only an explicit NO cancels, and it cancels the whole integration, so no removal or
            // install starts, even for applications already confirmed.
            if (result == DialogHelper.OptionReturnType.NO) {

                return;
            }
        }

        // Removals run before installs, on the SwingWorker background thread. integrate returns as
        // soon as the worker has started; a step that throws ends the run, and done() shows the
        // failure.
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                
                for (Application application : removeApplications) {
                    
                    ApplicationPluginUpdater updater = 
                        new ApplicationPluginUpdater(application);

                    // Non-silent, so each application shows its own progress notification and
                    // failure dialog.
                    updater.uninstallPlugins(false);
                }

                for (Application application : installApplications) {
                    
                    ApplicationPluginUpdater updater = 
                        new ApplicationPluginUpdater(application);

                    updater.updatePlugins(false);
                }
                
                return null;
            }

            @Override
            protected void done() {
                // done runs on the Swing event thread; get rethrows a failure from doInBackground
                // wrapped in an ExecutionException, which is passed to showError.
                try {
                    get();
                } catch (Exception e) {
                    localizedDialogHelper.showError(parentComponent, e);
                }
            }
            
        };        
        worker.execute();
    }

}
