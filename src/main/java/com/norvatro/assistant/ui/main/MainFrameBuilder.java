/*
 * Builds the navigation tree of item groups and items, and creates and reuses a single main window
 * that shows them. The constructor registers a state listener and fills the tree through
 * initItems, which runs again on every switch to ONLINE and replaces each group and item field
 * with new instances. showMainFrame creates the window on its first call, or after the previous
 * window has closed, and otherwise reuses it; the window-closed listener clears currentController.
 * The state handler disposes the window when the state becomes RECONNECTING, OFFLINE, CLOSING or
 * UNINSTALLING, and for changes that are not system-initiated it first asks the controller whether
 * the view may close.
 */
package com.norvatro.assistant.ui.main;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.state.CancelStateChangeSupport;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages.AssistantImage;
import com.norvatro.assistant.ui.ItemTreeModel;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.api.ItemPath;
import com.norvatro.assistant.ui.main.api.MainFrameService;
import com.norvatro.assistant.ui.main.items.about.AboutItemDescriptor;
import com.norvatro.assistant.ui.main.items.filesystem.FileSystemItemDescriptor;
import com.norvatro.assistant.ui.main.items.filesystem.LockMngtItemDescriptor;
import com.norvatro.assistant.ui.main.items.officeplugin.InstallOfficePluginItemDescriptor;
import com.norvatro.assistant.ui.main.items.workspaces.WorkspacesItemDescriptor;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;

/**
 * Responsible for creating the main application window.
 */
public class MainFrameBuilder implements MainFrameService {

    /**
     * Given the current frame on every showMainFrame call and reset when that frame closes.
     */
    private DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);
    /**
     * Null while no main window exists; written only while holding the lock on this builder.
     */
    private MainFrameController currentController;

    /**
     * These fields are reassigned each time initItems runs, so the getters return the instances
     * from the latest rebuild.
     */
    private FileSystemItemDescriptor workspaceFoldersItem;
    private ItemDescriptor lockedFilesItem;
    private ItemDescriptor installOfficePluginItem;
    private ItemDescriptor workspacesItem;
    private ItemDescriptor filesGroup;
    private ItemDescriptor workspacesGroup;
    private ItemDescriptor configurationGroup;
    private ItemDescriptor aboutGroup;

    private ItemTreeModel itemTreeModel;

    /**
     * @param stateManager the state manager
     */
    public MainFrameBuilder(StateManagerWithListenerSupport stateManager) {
        stateManager.addStateChangeListener(new StateHandler());
        itemTreeModel = new ItemTreeModel("com.norvatro.assistant.main");
        initItems();
        // Runs after initItems, so the fixed groups and items are already in the tree.
        itemTreeModel.startListeningForProviders();
    }

    /**
     * Shows the main frame window and activates the given item. If the window has already been shown, it will be brought to front.
     *
     * @param activeItem the item that is supposed to be activated, must not be null.
     * @return the MainFrameController that has been created for the newly created main window or the MainFrameController of the existing main frame window.
     */
    public MainFrameController showMainFrame(ItemDescriptor activeItem) {
        synchronized (this) {
            // Only the first call, or the first call after the window has closed, builds and
            // centers a new window; later calls just activate the item and bring the existing
            // window to front.
            if (currentController == null) {
                currentController = createMainFrame();
                SwingUtil.center(currentController.getView());
            }
            currentController.activateItem(activeItem);
            currentController.getView().setVisible(true);
            currentController.getView().toFront();
            // Set on every call, so after a close and reopen the helper refers to the new frame.
            dialogHelper.setFrame(currentController.getView());

            return currentController;
        }
    }

    /**
     * @param path the absolute path of the item
     */
    public void showMainFrame(ItemPath path) {
        // The path is resolved against the tree as it stands now, which changes after each ONLINE
        // rebuild.
        ItemDescriptor item = itemTreeModel.getItem(path);
        showMainFrame(item);
    }

    /**
     * Creates a new main frame window.
     * @return the MainFrameController that is responsible for this new main frame
     */
    private MainFrameController createMainFrame() {
        final MainFrame frame = new MainFrame();
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                // Cleared under the same lock as showMainFrame, so the next call builds a fresh
                // window instead of reusing the disposed one.
                synchronized (MainFrameBuilder.this) {
                    currentController = null;
                }
                dialogHelper.resetFrame();
                // The listener removes itself because this frame is never shown again.
                frame.removeWindowListener(this);
            }
        });

        MainFrameController controller = new MainFrameController(frame);
        // This order decides how the groups appear in the window, and it differs from the order in
        // which initItems adds them to the tree.
        controller.addItemGroup(filesGroup);
        controller.addItemGroup(workspacesGroup);

        // add the office configuration section only if offices are to be configured
        if (Config.getClientConfig().configureOffices()) {
            controller.addItemGroup(configurationGroup);
        }

        controller.addItemGroup(aboutGroup);

        // determine size of mainFrame
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension dimension = new Dimension();
        // Example: a screen 1280 wide gives a width of 1000; a screen 800 wide gives 875, wider
        // than the screen. Height is always 600.
        if (screenSize.width > 1000) {
            dimension.width = 1000;
        } else {
            dimension.width = 875;
        }
        dimension.height = 600;

        frame.setSize(dimension);
        // The frame becomes visible before showMainFrame centers it.
        frame.setVisible(true);

        return controller;
    }

    /**
     * Listener that is responsible for closing the main window prior to a state change.
     */
    private class StateHandler extends AssistantStateListenerAdapter implements CancelStateChangeSupport {

        private StateHandler() {
            super(true);
        }

        public void stateChange(final StateChangeEvent event) {
            // Work is handed to SwingUtil.invokeAndWaitSilent, the same helper acceptStateChange
            // uses to get a result back from the UI.
            SwingUtil.invokeAndWaitSilent(new Runnable() {
                public void run() {
                    switch (event.getNewState()) {
                        case RECONNECTING:
                        case OFFLINE:
                        case CLOSING:
                        case UNINSTALLING:
                            if (currentController != null) {
                                // Disposing the frame fires windowClosed, which clears
                                // currentController and resets the dialog helper.
                                currentController.getView().dispose();
                            }
                            break;
                        case ONLINE:
                            // Rebuilds the whole tree with new descriptors. An open window keeps
                            // the groups it was given when it was created. Any state not listed
                            // here does nothing.
                            initItems();
                    }
                }
            });
        }

        public boolean acceptStateChange(final StateChangeEvent event) {
            // System-initiated changes are accepted without consulting the window.
            if (event.getActionType() == AssistantStateListener.ActionContext.SYSTEM) {
                return true;
            }

            switch (event.getNewState()) {
                case RECONNECTING:
                case OFFLINE:
                case CLOSING:
                case UNINSTALLING:
                    if (currentController != null) {
                        // The controller's answer decides: false vetoes a user-initiated switch to
                        // one of these four states. Any other state, or no open window, is
                        // accepted.
                        return SwingUtil.invokeAndWaitSilent(
                                new Callable<Boolean>() {
                                    public Boolean call() throws Exception {
                                        return currentController.prepareCloseView();
                                }
                        });
                    }
            }

            return true;
        }
    }

    /**
     * Clears the root, then adds four groups with their items in a fixed order. Each call creates
     * new descriptor objects, so references held from an earlier call no longer belong to the
     * tree.
     */
    private void initItems() {
        ItemDescriptor rootItem = itemTreeModel.getRoot();
        rootItem.removeAllItems();
        filesGroup = new DefaultItemDescriptor(
                "com.norvatro.assistant.main.items.files",
                "application.section.file.title",
                new ImageIcon(AssistantImage.FILE_MGT_HEADER.getImage()));
        rootItem.addItem(filesGroup);
        workspaceFoldersItem = new FileSystemItemDescriptor();
        lockedFilesItem = new LockMngtItemDescriptor();
        filesGroup.addItem(workspaceFoldersItem);
        filesGroup.addItem(lockedFilesItem);

        configurationGroup = new DefaultItemDescriptor(
                "com.norvatro.assistant.main.items.config",
                "application.section.configuration.title",
                new ImageIcon(AssistantImage.CONFIGURATION_HEADER.getImage()));
        rootItem.addItem(configurationGroup);
        installOfficePluginItem = new InstallOfficePluginItemDescriptor();

        // When offices are not configured, the configuration group stays in the tree with no
        // children.
        if (Config.getClientConfig().configureOffices()) {
            configurationGroup.addItem(installOfficePluginItem);
        }

        workspacesGroup = new DefaultItemDescriptor(
                "com.norvatro.assistant.main.items.workspaces",
                "application.section.workspaces.title",
                new ImageIcon(AssistantImage.MY_WORKSPACES_HEADER.getImage()));
        rootItem.addItem(workspacesGroup);

        workspacesItem = new WorkspacesItemDescriptor();
        workspacesGroup.addItem(workspacesItem);

        aboutGroup = new DefaultItemDescriptor(
                "com.norvatro.assistant.main.items.about",
                "about.title",
                new ImageIcon(AssistantImage.ABOUT_HEADER.getImage()));
        rootItem.addItem(aboutGroup);
        aboutGroup.addItem(new AboutItemDescriptor());
        // Runs last, after every fixed group and item is in the tree.
        itemTreeModel.installItemProviders();
    }

    public ItemDescriptor getFilesGroup() {
        return filesGroup;
    }

    public ItemDescriptor getWorkspacesGroup() {
        return workspacesGroup;
    }

    public ItemDescriptor getConfigurationGroup() {
        return configurationGroup;
    }

    public FileSystemItemDescriptor getWorkplaceFoldersItem() {
        return workspaceFoldersItem;
    }

    public ItemDescriptor getLockedFilesItem() {
        return lockedFilesItem;
    }

    public ItemDescriptor getInstallOfficePluginItem() {
        return installOfficePluginItem;
    }

    public ItemDescriptor getMyWorkspacesItem() {
        return workspacesItem;
    }

    /**
     * Returns null when no window is open; read without taking the lock.
     */
    public MainFrameController getCurrentController() {
        return currentController;
    }
}
