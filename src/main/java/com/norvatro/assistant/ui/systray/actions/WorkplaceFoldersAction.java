package com.norvatro.assistant.ui.systray.actions;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.office.event.ApplicationListener;
import com.norvatro.assistant.config.office.event.ApplicationNotifier;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.event.ActionEvent;

/**
 * Displays the main workplace folders window.
 *
 */
public class WorkplaceFoldersAction extends AbstractOnlineAction {
    
    /**
     * Keeps track of installed applications and enables/disables the menu item accordingly.
     */
    private ApplicationListener applicationListener = new ApplicationListener() {

        /**
         * If the application is a FileHandlingApplication, enables this menu item when it
         * supports any extensions and disables it otherwise.
         *
         * @param application the application
         */
        @Override
        public void applicationInstalled(final Application application) {
            // The result depends on this one application only. Installing one with no extensions
            // disables the item even if other installs still have some.
            SwingUtil.invokeAndWaitSilent(new Runnable() {

                public void run() {

                    // Applications that are not FileHandlingApplication leave the enabled flag
                    // unchanged.
                    if (application instanceof FileHandlingApplication) {
                        FileHandlingApplication fileHandlingApplication =
                                (FileHandlingApplication) application;
                        setEnabled(!fileHandlingApplication.getSupportedExtensions().isEmpty());
                    }
                }
            });
        }

        /**
         * Enables this menu item if any installed office application still supports
         * extensions, otherwise disables it.
         *
         * @param application the application
         */
        @Override
        public void applicationRemoved(final Application application) {
            SwingUtil.invokeAndWaitSilent(new Runnable() {

                public void run() {

                    // A single office install with extensions is enough to enable the item. An
                    // empty install list falls through and disables it.
                    for (FileHandlingApplication fileHandlingApplication
                            : Config.getClientConfig().getOfficeInstalls()) {
                        if (!fileHandlingApplication.getSupportedExtensions().isEmpty()) {
                            setEnabled(true);
                            return;
                        }
                    }

                    setEnabled(false);
                }
            });
        }
    };


    public WorkplaceFoldersAction(ApplicationContext context) {
        super(context, "SysTray.menu.managefiles.workplacefolders",
                AssistantImages.AssistantImage.WORKPLACE_FOLDER);

        ApplicationNotifier appNotifier = ServiceLocator.getService(
                ApplicationNotifier.class);
        // This listener and the online listener in AbstractOnlineAction both write the same
        // enabled flag, and the last event wins. An install event can therefore enable the item
        // while offline.
        appNotifier.addApplicationListener(applicationListener);
    }

    public void actionPerformed(final ActionEvent e) {
        // Looked up on every click, like LockManagementAction; opens the main frame on the
        // workplace folders item.
        MainFrameBuilder mainFrameBuilder = ServiceLocator.getService(
                MainFrameBuilder.class);
        mainFrameBuilder.showMainFrame(mainFrameBuilder.getWorkplaceFoldersItem());
    }
}
