/*
 * Installs, updates, reinstalls and removes the plugin extensions of one Application by driving
 * the Application's ApplicationPluginUpdaterCallback through a sequence of steps:
 * prepareUpdateProcedure, canConnect, startUpdateProcedure, a removal phase and an addition phase
 * each bracketed by start and end calls, prepareFinishUpdateProcedure and finishUpdateProcedure.
 * The public methods wrap private perform methods. When those report a change, the public methods
 * store the client Config, fire an ApplicationNotifierImpl event and tell the server if the
 * assistant is online. OfficePluginRegistry records which extensions this application has
 * installed and is persisted after a successful run. Progress is shown through a
 * ProgressNotification, or a null one when silent, and failures end in a warning dialog.
 */
package com.norvatro.assistant.integration;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.update.ClientInfoHelper;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.office.NullProgressNotification;
import com.norvatro.assistant.config.office.event.ApplicationNotifierImpl;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.offices.api.OfficePluginRegistry;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.assistant.ui.notification.ProgressNotification;
import com.norvatro.assistant.ui.notification.ProgressNotificationImpl;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Class for automatically install/update/uninstall plugin aspects of OSGI office integrations.
 */
public class ApplicationPluginUpdater {

    private static final Logger logger = Logger.getLogger(ApplicationPluginUpdater.class);
    /**
     * Keys for localized text: the title key is read from the resource bundle in
     * createNotificationTitle, and the others from messages, mostly with the application name as
     * the argument.
     */
    private static final String KEYWORD_UPDATE_TITLE = "integration.configuring";
    private static final String KEYWORD_FAILURE_DIALOG_MSG = "integration.configuring.failed.message";
    private static final String KEYWORD_FAILURE_DIALOG_TITLE = "integration.configuring.failed.title";
    private static final String KEYWORD_FAILURE_TEXT = "integration.configuring.failed";
    private static final String KEYWORD_SUCCESFUL_TEXT = "integration.configuring.succeeded";

    /**
     * Looked up once in the constructor and used for the failure dialogs of every operation.
     */
    private DialogHelper dialogHelper;

    private final Application application;
    private IMessages messages;


    public ApplicationPluginUpdater(Application application) {

        this.dialogHelper = ServiceLocator.getService(DialogHelper.class);

        this.application = application;

        messages = ApplicationContext.getMessages();


    }

    /**
     * Does nothing when the client config disables office configuration. changed starts as true so
     * that, if creating the callback or the update itself throws, the finally block still stores
     * the config, fires the event and notifies the server.
     */
    public void updatePlugins(boolean silent) {
        
        if (!com.norvatro.assistant.config.Config.getClientConfig().configureOffices()) {
            return;
        }
        
        boolean changed = true;

        try {
            ApplicationPluginUpdaterCallback callback = application.createPluginUpdaterCallback();

            changed = performUpdatePlugins(callback, silent);
        } finally {
            if (changed) {
                // added is true only if the run registered the application again:
                // performUpdatePlugins removes it from the client config before changing anything
                // and adds it back only after success, so a run that fails after that removal
                // fires the event with false.
                boolean added = com.norvatro.assistant.config.Config.getClientConfig().getApplications().contains(application);
                // new or updating plugins

                Config.getInstance().store();
                ServiceLocator.getService(ApplicationNotifierImpl.class).fireApplication(application, added);
                
                notifyApplicationConfigurationChanged();
            }
        }
    }

    /**
     * Returns true only when extensions had to be removed or added and the callback allowed
     * updating. It returns false for an unreachable application, a refused update or nothing to
     * do. Errors are logged and shown in a warning dialog rather than rethrown, and the tracker is
     * stopped in every case.
     */
    private boolean performUpdatePlugins(
            final ApplicationPluginUpdaterCallback callback,
            boolean silent) {
        ProgressNotification progressTracker = null;

        // Silent runs share the NullProgressNotification singleton; otherwise a
        // ProgressNotificationImpl is built on the Swing thread and given one progress task.
        if (silent) {
            progressTracker = NullProgressNotification.INSTANCE;
        } else {
            ProgressNotificationImpl progressNotification = SwingUtil.invokeAndWaitSilent(new Callable<ProgressNotificationImpl>() {

                public ProgressNotificationImpl call() throws Exception {
                    return new ProgressNotificationImpl(createNotificationTitle(), AssistantImages.AssistantImage.PLUGIN_INSTALL);
                }
            });

            progressNotification.addProgressTask();

            progressTracker = progressNotification;
        }


        boolean changed = false;

        try {

            OfficePluginRegistry pluginRegistry = ServiceLocator.getService(OfficePluginRegistry.class);

            try {

                callback.prepareUpdateProcedure(progressTracker);

                // Returning false here still runs both finally blocks, so finishUpdateProcedure
                // and stop(7000) are called even for an unreachable application.
                if (!callback.canConnect()) {
                    // fail silently
                    return false;
                }

                // The cast holds because a non-silent run always builds a ProgressNotificationImpl
                // above.
                if (!silent) {

                    // only show if not silent

                    NotificationManager.getInstance().displayNotification((ProgressNotificationImpl) progressTracker, false);

                }

                callback.startUpdateProcedure();

                // determine available extensions

                ApplicationPluginRegistration extensionRegistry = ServiceLocator.getService(ApplicationPluginRegistration.class);

                // These providers start as the full set to add; the loop below drops those already
                // installed in the same version.
                List<ApplicationExtensionProvider> applicationExtensions = extensionRegistry.getApplicationExtensions(application);


                // determine installed extensions

                List<ApplicationExtensionDescriptor> extensionsToRemove = new ArrayList<ApplicationExtensionDescriptor>();
                List<ApplicationExtensionDescriptor> extensionsKeepInstalled = new ArrayList<ApplicationExtensionDescriptor>();

                // determine which plugins need updating
                // scan current installation for installed plugins
                /* 
                 * The plugin registry is not asked here: an installed extension with a
                 * different version is always replaced, one with the same version is kept.
                 */
                for (Iterator<ApplicationExtensionProvider> iterator = applicationExtensions.iterator(); iterator.hasNext();) {
                    final ApplicationExtensionProvider provider = iterator.next();
                    ApplicationExtensionDescriptor descriptor = provider.getDescriptor();
                    try {
                        // A null version means not installed, so the provider stays in the list
                        // and is only added. Example: provider P1 absent, P2 at 2.0 with 1.0
                        // installed, and P3 at 3.0 with 3.0 installed leave P1 and P2 to add, P2's
                        // descriptor to remove and P3 kept.
                        String installedVersion = callback.getInstalledVersion(descriptor);

                        if (installedVersion != null) {

                            if (!descriptor.getVersion().equals(installedVersion)) {

                                // other version installed, replace the old

                                extensionsToRemove.add(descriptor);
                            } else {

                                // same version installed; keep it and do not add it again

                                extensionsKeepInstalled.add(descriptor);

                                // Removing through the iterator is needed while iterating;
                                // removing from the list directly would break the ongoing
                                // iteration.
                                iterator.remove();
                            }
                        }
                    } catch (Exception e) {

                        // A failing version check is only logged; the provider stays in the list
                        // and is added as if it were not installed.
                        logger.error(e.getMessage(), e);

                    }
                }


                // Installed extensions that no provider keeps are queued for removal only if the
                // registry allows removing them; the rest are left untouched.
                for (ApplicationExtensionDescriptor descriptor : callback.getInstalledExtensions()) {
                    if (extensionsKeepInstalled.contains(descriptor)) {
                        // will keep this one installed
                        continue;
                    }

                    if (pluginRegistry.mayRemovePlugin(application, descriptor)) {
                        extensionsToRemove.add(descriptor);
                    }
                }


                // Any work to do requires canUpdate, or the run ends quietly with false. With
                // nothing to add, remove or keep there is nothing to do. With only kept extensions
                // the run goes on so the registry is rebuilt for them, but changed stays false.
                if (!extensionsToRemove.isEmpty() || !applicationExtensions.isEmpty()) {

                    if (!callback.canUpdate()) {
                        // fail silently
                        return false;
                    }

                    changed = true;
                } else if (extensionsKeepInstalled.isEmpty()) {
                    return false;
                }

                // remove application from list of registered applications

                com.norvatro.assistant.config.Config.getClientConfig().removeApplication(application.getInstallLocation());
                // The application is dropped from the client config and all its registry entries
                // are cleared first. Entries come back only for what is added or kept, and the
                // application is re-added only after success, so a failure below leaves it
                // unregistered.
                pluginRegistry.removeAll(application);

                // Removals run before additions, so a provider whose older version was queued
                // above is removed here and added in the next block.
                if (!extensionsToRemove.isEmpty()) {
                    callback.startExtensionRemoval();
                    for (ApplicationExtensionDescriptor descriptor : extensionsToRemove) {
                        callback.removeExtension(descriptor);
                    }
                    callback.endExtensionRemoval();
                }

                if (!applicationExtensions.isEmpty()) {
                    callback.startExtensionAddition();
                    for (ApplicationExtensionProvider extensionProvider : applicationExtensions) {
                        ApplicationExtensionDescriptor descriptor = extensionProvider.getDescriptor();

                        callback.addExtension(extensionProvider);

                        // Each added extension is recorded in the registry right after the
                        // callback adds it.
                        pluginRegistry.pluginUpdated(application, descriptor);

                    }
                    callback.endExtensionAddition();
                }

                callback.prepareFinishUpdateProcedure();

                // Kept extensions lost their registry entries in removeAll above, so they are
                // recorded again.
                for (ApplicationExtensionDescriptor descriptor : extensionsKeepInstalled) {
                    //just update registry with installed plugin
                    pluginRegistry.pluginUpdated(application, descriptor);
                }


            } catch (Throwable e) {

                logger.error(e.getMessage(), e);


                // Rethrown after logging so the outer catch shows the failure dialog; the finally
                // block below runs first.
                throw e;
            } finally {
                // finishUpdateProcedure has its own catch, so a failure there is only logged and
                // cannot hide an earlier exception or turn a success into a failure.
                try {
                    callback.finishUpdateProcedure();
                } catch (Throwable e) {
                    logger.error(e.getMessage(), e);
                }
            }

            // The early returns above skip this block; they happen before the client config is
            // touched.
            progressTracker.setStatusText(messages.getString(KEYWORD_SUCCESFUL_TEXT, application.getName()));

            progressTracker.setProgressVisible(false);

            // Register application as successfully configured.
            com.norvatro.assistant.config.Config.getClientConfig().addApplication(application.getInstallLocation());

            // Registry changes are written only here, after the application is registered again.
            pluginRegistry.persist();

        } catch (Throwable e) {

            logger.error(e, e);

            progressTracker.setStatusText(messages.getString(KEYWORD_FAILURE_TEXT, application.getName()));

            String message = messages.getString(KEYWORD_FAILURE_DIALOG_MSG, application.getName());
            dialogHelper.showMessage(messages.getString(KEYWORD_FAILURE_DIALOG_TITLE),
                    message, DialogHelper.MessageType.WARNING);
        } finally {

            // Runs on every path, including the early returns, so the notification is always
            // ended.
            progressTracker.stop(7000);

        }
        return changed;
    }

    /**
     * Re-installs all plug-ins that are currently installed.
     */
    public void reinstallPlugins() {


        // Unlike updatePlugins, this does not check configureOffices and never runs silently.
        final ApplicationPluginUpdaterCallback callback = application.createPluginUpdaterCallback();

        ProgressNotification notification = SwingUtil.invokeAndWaitSilent(new Callable<ProgressNotification>() {

            public ProgressNotification call() throws Exception {
                return ProgressNotificationImpl.showProgressNotification(createNotificationTitle(), AssistantImages.AssistantImage.PLUGIN_UNINSTALL);
            }
        });


        boolean notificationStopped = false;
        try {

            callback.prepareUpdateProcedure(notification);

            if (callback.canConnect()
                    && callback.canUpdate()) {
                OfficePluginRegistry pluginRegistry = ServiceLocator.getService(OfficePluginRegistry.class);

                callback.startUpdateProcedure();

                // get all installed plugins. These will be used to 'remove' all plugins.
                Collection<ApplicationExtensionDescriptor> installedPlugins = pluginRegistry.getInstalledPlugins(application);

                //Now remove all installed plug-ins
                callback.startExtensionRemoval();
                // The list to remove comes from the registry, not from
                // callback.getInstalledExtensions as in the other methods.
                for (ApplicationExtensionDescriptor descriptor : installedPlugins) {
                    callback.removeExtension(descriptor);
                }
                callback.endExtensionRemoval();

                // The first notification is stopped before performUpdatePlugins opens its own;
                // notificationStopped keeps the finally block from stopping it a second time.
                notification.stop(2000);
                notificationStopped = true;

                // now re-install
                performUpdatePlugins(callback, false);

                // performUpdatePlugins has already run the same callback through its own prepare,
                // start and finish calls; this method then calls prepareFinishUpdateProcedure and,
                // in its finally block, finishUpdateProcedure once more.
                callback.prepareFinishUpdateProcedure();

            }
        } catch (Exception e) {

            logger.error(e, e);

            // The status text and the dialog message use the same key.
            notification.setStatusText(messages.getString("ooouninstaller.failed.message", application.getName()));

            String message = messages.getString("ooouninstaller.failed.message", application.getName());
            dialogHelper.showMessage(messages.getString("ooouninstaller.failed.title"),
                    message,
                    DialogHelper.MessageType.WARNING);

        } finally {
            try {
                callback.finishUpdateProcedure();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            if (!notificationStopped) {
                notification.stop(2000);
            }
        }
    }

    /**
     * changed starts as true for the same reason as in updatePlugins. performRemovePlugins returns
     * false only when the application cannot be reached or refuses the update, so after any other
     * outcome, including a failure, the application is removed from the client config and the
     * event fires with false.
     */
    public void uninstallPlugins(boolean silent) {

        boolean changed = true;
        try {

            changed = performRemovePlugins(silent);
        } finally {
            if (changed) {

                com.norvatro.assistant.config.Config.getClientConfig().removeApplication(application.getInstallLocation());

                Config.getInstance().store();
                ServiceLocator.getService(ApplicationNotifierImpl.class).fireApplication(application, false);

                notifyApplicationConfigurationChanged();
            }
        }
    }

    private boolean performRemovePlugins(boolean silent) {

        final ApplicationPluginUpdaterCallback callback = application.createPluginUpdaterCallback();

        ProgressNotification notification = null;

        if (silent) {
            // A silent removal creates a new NullProgressNotification, while performUpdatePlugins
            // uses the shared INSTANCE.
            notification = new NullProgressNotification();
        } else {

            notification = SwingUtil.invokeAndWaitSilent(new Callable<ProgressNotification>() {

                public ProgressNotification call() throws Exception {
                    return ProgressNotificationImpl.showProgressNotification(createNotificationTitle(), AssistantImages.AssistantImage.PLUGIN_UNINSTALL);
                }
            });

        }



        try {

            callback.prepareUpdateProcedure(notification);

            if (!callback.canConnect()) {

                // will fail silently

                return false;
            }


            OfficePluginRegistry pluginRegistry = ServiceLocator.getService(OfficePluginRegistry.class);

            callback.startUpdateProcedure();

            List<ApplicationExtensionDescriptor> extensionsToRemove = new ArrayList<ApplicationExtensionDescriptor>();

            /*
             * If a removable version of the plugin is installed, remove it.
             */
            for (ApplicationExtensionDescriptor descriptor : callback.getInstalledExtensions()) {
                // Only extensions the registry lets this application remove are collected.
                if (pluginRegistry.mayRemovePlugin(application, descriptor)) {
                    extensionsToRemove.add(descriptor);
                }
            }


            if (!extensionsToRemove.isEmpty()) {

                if (!callback.canUpdate()) {
                    // fail silently
                    return false;
                }

                callback.startExtensionRemoval();
                for (ApplicationExtensionDescriptor descriptor : extensionsToRemove) {
                    // The registry entry is dropped first, and the callback removes the extension
                    // only when pluginRemoved returns true.
                    if (pluginRegistry.pluginRemoved(application, descriptor)) {
                        callback.removeExtension(descriptor);
                    }
                }

                callback.endExtensionRemoval();

            }

            callback.prepareFinishUpdateProcedure();
            // The registry is persisted only when no exception occurred.
            pluginRegistry.persist();

        } catch (Exception e) {

            logger.error(e, e);

            notification.setStatusText(messages.getString("ooouninstaller.failed.message", application.getName()));

            String message = messages.getString("ooouninstaller.failed.message", application.getName());
            dialogHelper.showMessage(messages.getString("ooouninstaller.failed.title"),
                    message,
                    DialogHelper.MessageType.WARNING);

        } finally {
            try {
                callback.finishUpdateProcedure();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            notification.stop(2000);

        }
        // Returns true even after a caught failure; only the two early returns give false.
        return true;
    }

    private String createNotificationTitle() {

        // Example: a template "Configuring {0}" for an application named Demo gives "Configuring
        // Demo...".
        String template = ApplicationContext.getResourceBundle().getString(KEYWORD_UPDATE_TITLE);

        template = MessageFormat.format(template, application.getName());

        return template + "...";

    }

    /**
     * Notifies the server that something has changed in a client's configuration, if the
     * assistant is online.
     */
    private void notifyApplicationConfigurationChanged() {

        // The server is contacted only in the ONLINE state, so a change made while offline is not
        // reported from here.
        if (AssistantStateListener.AssistantState.ONLINE == Assistant.getInstance().getCurrentState()) {

            ClientInfoHelper.notifyServer();

        }

    }
}
