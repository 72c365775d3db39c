/*
 * Uninstalls the assistant on a background thread once the user confirms a warning dialog. The
 * steps run in a fixed order: show a progress notification, switch the state to UNINSTALLING,
 * remove office plugins, run the uninstall handlers found through the OSGi launcher, release the
 * single-instance lock, delete directories, then show a completion dialog and exit. Plugin removal
 * and deletion of the shared base directory happen only when no other directory exists under the
 * base directory. Failures in the handlers or in directory deletion are logged and shown in a
 * warning dialog, and the later steps still run.
 */
package com.norvatro.assistant.ui.systray.settings;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationPluginUpdater;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.progress.ProgressManager;
import com.norvatro.assistant.remote.instancemanager.SingleInstanceManager;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.DialogHelperImpl;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.notification.ProgressNotificationImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Removes the Assistant - the starts by removing various components followed by the assistant
 * by complete.
 */
public class UninstallAssistantAction extends DefaultAction {

    private static final Logger logger = Logger.getLogger(UninstallAssistantAction.class);

    private final LocalizedDialogHelper localizedDialogHelper =
            ServiceLocator.getService(LocalizedDialogHelper.class);

    /**
     * Taken from the Assistant singleton in the constructor rather than from ServiceLocator; it is
     * used only to enter the UNINSTALLING state.
     */
    private final StateManagerWithListenerSupport stateManager;

    /**
     * Supplies the localized status texts written to the progress notification.
     */
    private ResourceBundle rb = ApplicationContext.getResourceBundle();

    /**
     * The context parameter is not used.
     */
    public UninstallAssistantAction(final ApplicationContext context) {
        super("SysTray.menu.uninstall", AssistantImages.AssistantImage.APPLICATION_UNINSTALL);
        stateManager = Assistant.getInstance();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        super.actionPerformed(e);

        // The whole sequence runs on a new thread, so the confirmation dialog, the handlers and
        // the file deletion do not run on the thread that fired the action.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DialogHelper.OptionReturnType answer = localizedDialogHelper
                        .showConfirmation("uninstaller.warndialog.title",
                                "uninstaller.warndialog.message",
                                DialogHelper.MessageType.WARNING, DialogHelper.OptionType.YES_NO);

                // Any answer other than YES_OK ends the thread without changing anything.
                if (answer == DialogHelper.OptionReturnType.YES_OK) {

                    // The notification is built on the Swing event thread, and this thread waits
                    // for it, so it exists before any status text is set on it.
                    final ProgressNotificationImpl notification = SwingUtil
                            .invokeAndWaitSilent(new Callable<ProgressNotificationImpl>() {
                                @Override
                                public ProgressNotificationImpl call()
                                        throws Exception {
                                    return ProgressNotificationImpl
                                            .showProgressNotification(rb
                                                            .getString("uninstaller.notification.title"),
                                                    AssistantImages.AssistantImage.APPLICATION_UNINSTALL);
                                }
                            });

                    notification.setStatusText(rb
                            .getString("uninstaller.notification.uninstallstate"));
                    stateManager.setState(AssistantStateListener.AssistantState.UNINSTALLING,
                            AssistantStateListener.ActionContext.SYSTEM);

                    removePlugins(notification);
                    
                    // Invoke any registered uninstall handlers
                    try {
						// If a handler throws, the handlers after it in the list are skipped, but
						// the rest of the uninstall continues after the warning dialog.
						invokeUninstallHandlers(notification);
					} catch (Exception e) {
						logger.error(e,e);
						localizedDialogHelper.showMessage("uninstaller.faildialogs.title",
								"uninstaller.faildialogs.shortcutmessage",
								DialogHelper.MessageType.WARNING);
					}

                    // Release the lock file
                    releaseAssistantLockFile();
                    try {
                        notification.setStatusText(rb
                                .getString("uninstaller.notification.removedirectories"));
                        clearAssistantDirectory();
                    } catch (IOException e) {
                        logger.error(e, e);                     
                         // The path reported matches what clearAssistantDirectory would have
                         // removed: the whole base directory when this is the only instance,
                         // otherwise only this instance's directory.
                         File dirToRemove = AssistantDirectoryHelper.
                    		 getAssistantBaseDir();
                         if(!isSoleAssistantInstance(AssistantDirectoryHelper.
                        		 getAssistantBaseDir())) {
                        	 dirToRemove = AssistantDirectoryHelper.getAssistantDir();
                         }
                         localizedDialogHelper
                         	.showMessage(
                            "uninstaller.faildialogs.title",
                            "uninstaller.faildialogs.directorymessage",
                            DialogHelper.MessageType.WARNING,
                            new Object[] { dirToRemove.getAbsolutePath() });
                    }

                    notification
                            .setStatusText(rb
                                    .getString("uninstaller.notification.complete"));
                    // The progress indicator is hidden before the completion dialog, so the
                    // notification keeps only the final status text.
                    notification.setProgressVisible(false);
                    localizedDialogHelper
                            .showMessage("uninstaller.completedialog.title",
                                    "uninstaller.completedialog.message",
                                    DialogHelper.MessageType.INFORMATION);
                    notification.stop();
                    
                    // Exiting is the last step, after the notification has been stopped.
                    exitAssistant();
                }
            }
        }).start();
    }

    
    private void exitAssistant() {
		Assistant.getInstance().exit();
	}

	/**
     * Deletes the full assistant directory
     *
     * @throws IOException
     */
    private void clearAssistantDirectory() throws IOException {
        // This instance's directory is deleted first. For example, if the base directory holds
        // only that directory, the later check finds no other directories and the base directory
        // is removed too. If it also holds a second instance's directory, the base directory is
        // kept.
        FileUtils.deleteDirectory(AssistantDirectoryHelper.getAssistantDir(false));

        File baseDir = AssistantDirectoryHelper.getAssistantBaseDir();
        if (isSoleAssistantInstance(baseDir)) {
            // Log4j is shut down before the forced delete, so its appenders close any files they
            // hold. Logging calls made after this point, such as the one in the caller's
            // IOException handler, no longer reach those appenders.
            LogManager.shutdown();
            FileUtils.forceDelete(baseDir);
        }
    }

    /**
     * Releases the lock file
     */
    private void releaseAssistantLockFile() {
        SingleInstanceManager instanceManager = ServiceLocator
                .getService(SingleInstanceManager.class);
        // Releases the single-instance lock before the directories are deleted.
        instanceManager.getLock().release();
    }

    /**
     * Invokes any registered uninstall handlers
     * @param notification the progress notification manager
     */
    private void invokeUninstallHandlers(final ProgressManager notification) 
    		throws Exception {
        OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);
        // The handlers are looked up in the OSGi service registry, so the list holds whatever
        // UninstallHandler services are registered at this moment.
        List<UninstallHandler> handlers = osgi.getServices(UninstallHandler.class);
        UninstallHandler.UninstallUpdateCallback cb = 
        		new UninstallHandler.UninstallUpdateCallback() {
        	
			@Override
			public void setStatusText(String statusText) {
				notification.setStatusText(statusText);
			}

			@Override
			public void addException(String message, Throwable t) {
				// Each reported exception shows its own error dialog. It does not stop the handler
				// or the uninstall.
				new DialogHelperImpl().showError(t.getMessage(), message, t);
			}
		};
		// Handlers run in list order and share the same callback, so their status texts overwrite
		// one another on the single notification.
		for (UninstallHandler uninstallHandler : handlers) {
			uninstallHandler.uninstall(cb);
		}
    }
    /**
     * Removes any remaining Assistant plugins
     * @param notification the progress notification manager
     */
    private void removePlugins(final ProgressManager notification) {
        // Plugins are left in place when another directory exists under the base directory.
        if (isSoleAssistantInstance(AssistantDirectoryHelper.getAssistantBaseDir())) {
            final List<Application> officeInstalls = Config.getClientConfig().getApplications();
            for (Application application : officeInstalls) {
                // Only OpenOfficeInstall applications have their plugins removed. Other configured
                // applications are skipped.
                if (application instanceof OpenOfficeInstall) {
                    notification.setStatusText(MessageFormat.format(
                            rb.getString("uninstaller.notification.removeplugin"),
                            application.getName()));
                    ApplicationPluginUpdater updater = 
                        new ApplicationPluginUpdater(application);
                    updater.uninstallPlugins(true);
                }
            }
        }
    }

    /**
     * Determines if this Assistant instance is the only instance with a possible
     * installation location of baseDir
     *
     * @param baseDir
     *            assistant base directory
     * @return true will only when the base assistant directory has no
     *         directories in it other than assistantLocation
     */
    private boolean isSoleAssistantInstance(File baseDir) {
        final File assistantLocation = AssistantDirectoryHelper
                .getAssistantDir(false);

        File[] files = baseDir.listFiles(new FileFilter() {

            /*
             * A path is accepted if it's a directory and not the same as
             * assistantLocation
             */
            @Override
            public boolean accept(File pathname) {
                // Plain files are ignored, and only directories count. The comparison uses
                // File.equals, which compares abstract paths, so this instance's directory is
                // excluded only when its path matches exactly.
                return pathname.isDirectory()
                        && !pathname.equals(assistantLocation);
            }
        });

        // For example, if the base directory contains this instance's directory and a log file, no
        // entries pass the filter and the result is true. If it contains one more directory, the
        // result is false.
        return files.length == 0;
    }
}
