package com.norvatro.ricli.program.studio.filemanagement.controller.explorer;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.ricli.components.dualpane.MultiContentDualPaneView;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdInstanceGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.program.studio.filemanagement.controller.FileReactionsOverviewController;
import com.norvatro.ricli.program.studio.filemanagement.controller.files.storage.versioning.FileContentVersionsOverviewController;
import com.norvatro.ricli.program.studio.filemanagement.controller.sidebar.SideBarController;
import com.norvatro.ricli.program.studio.filemanagement.model.DirectoryModel;
import com.norvatro.ricli.program.studio.filemanagement.model.files.reactions.FileReactionModel;
import com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning.FileContentVersionModel;
import com.norvatro.ricli.program.studio.filemanagement.view.files.reactions.FileSystemColumnFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

/**
 * Provides a full file explorer including 
 * a basic tree/table view, 
 * a toggle-able content history view, 
 * a toggle-able file reactions view and
 * a side bar for previews and details.
 */
public class AdvancedExplorerController implements TestIdSupport, Disposable {

    /** The TestId generator */
    private static final TestIdInstanceGenerator TEST_ID_GENERATOR = new TestIdInstanceGenerator(new TestIdGenerator("AdvFileExplorer"));

    /* ======================================================== */
    /* === Fields ============================================= */
    /* ======================================================== */

    /** 
     * Controller of the default File Explorer
     */
    private BasicExplorerController basicExplorer;

    /**
     * Controls the tree/list view of the file explorer
     */
    private MultiContentDualPaneView view = new MultiContentDualPaneView();

    /**
     * Controller of the optional File Reactions Overview
     */
    private FileReactionsOverviewController fileReactionsController;
    /**
     * The listener registered on the selection model of the basic explorer while fileReactionsController != null,
     * it passes the selected file to the reactions controller.
     */
    private ItemSelectionListener<FileSystemObject> fileReactionsListener;

    /**
     * Controller of the optional File Contents History Overview
     */
    private FileContentVersionsOverviewController fileVersionsController;
    /**
     * The listener registered on the selection model of the basic explorer while fileVersionsController != null,
     * it passes the selected file to the versions controller.
     */
    private ItemSelectionListener<FileSystemObject> fileVersionsListener;
    
    /**
     * The side bar controller
     */
    private SideBarController sideBarController;

    /**
     * Stays null for explorers built from a directory until setTestIdGenerator is called; only the
     * drive constructor sets it.
     */
    private TestIdGenerator testIdGenerator;

    /* ======================================================== */
    /* === Construction ======================================= */
    /* ======================================================== */

    /**
     * Creates an advanced file explorer to visualize the structure of the given drive.
     * @param drive
     * 			the drive that should be explorable.
     */
    public AdvancedExplorerController(IMount drive) {
        this();

        // Created before the test ID generator and before initialize, because setTestIdGenerator
        // assigns to the side bar and initialize registers it as a selection listener.
        sideBarController = SideBarController.createController(drive, view);
        // Each drive explorer takes the next instance generator from the shared static one.
        setTestIdGenerator(TEST_ID_GENERATOR.createNext());
        initialize(BasicExplorerController.constructModel(drive));
    }

    /**
     * Creates an advanced file explorer to visualize the structure of the given directory.
     * @param directory
     * 			the directory that should be explorable.
     */
    public AdvancedExplorerController(IDirectory directory) {
        this();

        sideBarController = SideBarController.createController(directory, view);
        initialize(BasicExplorerController.constructModel(directory));
    }

    /**
     * Constructor invoked by other constructors.
     */
    private AdvancedExplorerController() {
    }

    private void initialize(final DirectoryModel model) {
        model.addChangeListener(new ItemModelChangeListener<FileSystemObject>() {
            @Override
            public void contentChanged(ItemModelChange<FileSystemObject> change) {
                // An UPDATE with no item is answered by pointing the side bar at the model's
                // current container, so the side bar follows the shown directory rather than a
                // stale item.
                if (change.getType() == ItemModelChange.ChangeType.UPDATE && change.getItem() == null) {
                    sideBarController.setTarget(model.getContainer());
                }
            }
        });

        basicExplorer = new BasicExplorerController(model) {
            @Override
            protected Action createReactionsAction() {
                AbstractAction reactionsAction = new AbstractSelectionModelAction<FileSystemObject>(
                        getView().getItemSelectionModel(), KeywordConstants.REACTIONS_SHOW.getLocalized(), RicliImages.ICON_FILEEXPLORER_REACTIONS_EXPAND.getImage(),
                        RicliImages.ICON_FILEEXPLORER_REACTIONS_EXPAND_DISABLED.getImage()) {
                    // Always available, so the toggle is always shown; whether it can be used is
                    // decided by isEnabled(FileSystemObject).
                    @Override
                    public boolean isAvailable() {
                        return true;
                    }

                    @Override
                    public boolean isAvailable(Object item) {
                        return true;
                    }

                    @Override
                    public boolean isEnabled(FileSystemObject item) {
                        // Enabled only for a selected IFile whose reactions the user may get, the
                        // same check setReactionsEnabled makes before it throws
                        // UnauthorizedException.
                        return super.isEnabled(item) && 
                                item instanceof IFile &&
                                FileReactionFactorySH.mayGetReactions(ServiceLocator.getService(FileReactionFactory.class), (IFile) item);
                    }

                    @Override
                    protected void doAction(FileSystemObject item) {
                        // The item is ignored; the whole reactions pane is toggled, and the
                        // action's name and icon are updated in setReactionsEnabled.
                        AdvancedExplorerController.this.setReactionsEnabled(! AdvancedExplorerController.this.isReactionsEnabled());
                    }
                };
                reactionsAction.setTestId("ToggleReactions");
                return reactionsAction;
            }

            @Override
            protected Action createVersionsAction() {
                AbstractAction versionsAction = new AbstractSelectionModelAction<FileSystemObject>(
                        getView().getItemSelectionModel(), KeywordConstants.VERSIONS_SHOW.getLocalized(), RicliImages.ICON_FILEEXPLORER_VERSIONS_EXPAND.getImage(),
                        RicliImages.ICON_FILEEXPLORER_VERSIONS_EXPAND_DISABLED.getImage()) {
                    @Override
                    public boolean isAvailable() {
                        return true;
                    }

                    @Override
                    public boolean isAvailable(Object item) {
                        return true;
                    }

                    @Override
                    public boolean isEnabled(FileSystemObject item) {
                        // Enabled only for a selected IFile with FILE_CONTENTS_VIEW permission,
                        // matching the check in setContentVersionsEnabled.
                        return super.isEnabled(item) && 
                                item instanceof IFile &&
                                SecurityUtils.hasPermission(item, PermissionConstants.FILE_CONTENTS_VIEW);
                    }

                    @Override
                    protected void doAction(FileSystemObject item) {
                        // Toggles the whole versions pane regardless of the item passed.
                        AdvancedExplorerController.this.setContentVersionsEnabled(! AdvancedExplorerController.this.isContentVersionsEnabled());
                    }
                };
                versionsAction.setTestId("ToggleVersions");
                return versionsAction;
            }
        };
        basicExplorer.init();
        basicExplorer.getView().getItemSelectionModel().addItemSelectionListener(sideBarController);
        // The basic explorer's component is added first, so the reactions and versions panes are
        // added after it.
        view.addContentPaneComponent(basicExplorer.getView().getComponent());
    }

    /* ======================================================== */
    /* === Managing Displayed File System Objects ============= */
    /* ======================================================== */

    /**
     * Modify the browsed file system mount to display another file system.
     * @param mount
     *			The mount of another file system.
     * @throws NullPointerException if <code>mount</code> is <code>null</code>
     */
    public void setBrowseMount(IMount mount) {
        // Fails with a named NullPointerException before the model is touched.
        if (mount == null) throw new NullPointerException("mount");

        basicExplorer.getModel().setContainer(mount.getDirectory());
    }

    /**
     * Modify the directory of the browsed file system mount that is browsed.
     * Note that this might change other properties as well.
     * @param directory
     *			The new directory to display.
     * @throws NullPointerException if <code>directory</code> is <code>null</code>
     */
    public void setBrowseDirectory(IDirectory directory) {
        if (directory == null) throw new NullPointerException("directory");

        basicExplorer.getModel().setContainer(directory);
    }

    /* ======================================================== */
    /* === File Reactions ===================================== */
    /* ======================================================== */

    public MultiContentDualPaneView getView() {
        return view;
    }

    /**
     * Check if reactions are currently enabled.
     * @return <code>true</code> if reactions shown, <code>false</code> if reactions hidden.
     */
    public boolean isReactionsEnabled() {
        // Shown state is kept only as the presence of the controller; there is no separate flag.
        return fileReactionsController != null;
    }

    /**
     * Set if reactions should be enabled or disabled.
     * 
     * @param enabled
     *          <code>true</code> if reactions should be shown, <code>false</code> if reactions should be hidden.
     * @throws com.norvatro.security.authorization.UnauthorizedException if reactions are to be enabled but the user
     * may not get the reactions of the currently selected file.
     */
    public void setReactionsEnabled(boolean enabled) {
        // Returning early keeps the listener registered at most once and keeps the hide branch
        // from running with a null controller.
        if (enabled == isReactionsEnabled()) return;

        // The cast relies on the last selected item being an IFile or null, as the toggle action
        // is enabled only for a selected IFile.
        IFile file = (IFile) basicExplorer.getView().getItemSelectionModel().getLastSelectedItem();

        if (enabled && !FileReactionFactorySH.mayGetReactions(ServiceLocator.getService(FileReactionFactory.class), file)) {
            throw new UnauthorizedException();
        }

        if (enabled) {
            // The controller must exist before the listener is built, since the listener
            // dereferences fileReactionsController on every event.
            fileReactionsController = FileReactionsOverviewController.getOverviewController(file, false);
            view.addContentPaneComponent(fileReactionsController.getView().getComponent());
            fileReactionsListener = new ItemSelectionListener<FileSystemObject>() {
                @Override
                public void itemSelected(ItemSelectionEvent<FileSystemObject> e) {
                    // Selecting anything other than a file clears the reactions pane instead of
                    // keeping the previous file.
                    if (e.getItem() instanceof IFile) {
                        fileReactionsController.getModel().setFile((IFile) e.getItem());
                    } else {
                        fileReactionsController.getModel().setFile(null);
                    }
                }

                @Override
                public void itemDeselected(ItemSelectionEvent<FileSystemObject> e) {
                    fileReactionsController.getModel().setFile(null);
                }
            };
            basicExplorer.getView().getItemSelectionModel().addItemSelectionListener(fileReactionsListener);
        } else {
            // The listener is removed before the controller is nulled, so no selection event can
            // reach a null controller.
            basicExplorer.getView().getItemSelectionModel().removeItemSelectionListener(fileReactionsListener);
            fileReactionsListener = null;
            view.removeContentPaneComponent(fileReactionsController.getView().getComponent());
            fileReactionsController = null;
        }

        Action reactionsAction = basicExplorer.getReactionsAction();
        // While shown, the action offers "hide" with a collapse icon; while hidden, "show" with an
        // expand icon.
        reactionsAction.setName(enabled ? KeywordConstants.REACTIONS_HIDE.getLocalized() : KeywordConstants.REACTIONS_SHOW.getLocalized());
        reactionsAction.setIcon(enabled ? RicliImages.ICON_FILEEXPLORER_REACTIONS_COLLAPSE.getImage() : RicliImages.ICON_FILEEXPLORER_REACTIONS_EXPAND.getImage());
    }

    
    /* ======================================================== */
    /* === File Content History =============================== */
    /* ======================================================== */

    public boolean isContentVersionsEnabled() {
        // Shown state is kept only as the presence of the controller.
        return fileVersionsController != null;
    }

    /**
     * Set if versions should be enabled or disabled.
     * 
     * @param enabled
     *          <code>true</code> if versions should be shown, <code>false</code> if versions should be hidden.
     * @throws com.norvatro.security.authorization.UnauthorizedException if versions are to be enabled but the user has no
     * permission PermissionConstants.FILE_CONTENTS_VIEW on the currently selected file.
     */
    public void setContentVersionsEnabled(boolean enabled) {
        // Returning early keeps the listener registered at most once and keeps the hide branch
        // from running with a null controller.
        if (enabled == isContentVersionsEnabled()) return;

        IFile file = (IFile) basicExplorer.getView().getItemSelectionModel().getLastSelectedItem();

        // With no selected file the permission check is skipped and the versions pane opens with a
        // null file.
        if (file != null && enabled && !SecurityUtils.hasPermission(file, PermissionConstants.FILE_CONTENTS_VIEW)) {
            throw new UnauthorizedException();
        }

        if (enabled) {
            // The controller starts on the selected file and later follows the selection through
            // fileVersionsListener.
            fileVersionsController = FileContentVersionsOverviewController.getController(file, FileSystemColumnFactory.getVersionColumns());
            view.addContentPaneComponent(fileVersionsController.getView().getComponent());
            fileVersionsListener = new ItemSelectionListener<FileSystemObject>() {
                @Override
                public void itemSelected(ItemSelectionEvent<FileSystemObject> e) {
                    // Selecting anything other than a file clears the versions pane.
                    if (e.getItem() instanceof IFile) {
                        ((FileContentVersionModel)fileVersionsController.getModel()).setFile((IFile) e.getItem());
                    } else {
                        ((FileContentVersionModel)fileVersionsController.getModel()).setFile(null);
                    }
                }

                @Override
                public void itemDeselected(ItemSelectionEvent<FileSystemObject> e) {
                    ((FileContentVersionModel)fileVersionsController.getModel()).setFile(null);
                }
            };
            basicExplorer.getView().getItemSelectionModel().addItemSelectionListener(fileVersionsListener);
        } else {
            // The listener is removed before the controller is nulled, so no selection event can
            // reach a null controller.
            basicExplorer.getView().getItemSelectionModel().removeItemSelectionListener(fileVersionsListener);
            fileVersionsListener = null;
            view.removeContentPaneComponent(fileVersionsController.getView().getComponent());
            fileVersionsController = null;
        }

        Action versionsAction = basicExplorer.getVersionsAction();
        // While shown, the action offers "hide" with a collapse icon; while hidden, "show" with an
        // expand icon.
        versionsAction.setName(enabled ? KeywordConstants.VERSIONS_HIDE.getLocalized() : KeywordConstants.VERSIONS_SHOW.getLocalized());
        versionsAction.setIcon(enabled ? RicliImages.ICON_FILEEXPLORER_VERSIONS_COLLAPSE.getImage() : RicliImages.ICON_FILEEXPLORER_VERSIONS_EXPAND.getImage());
    }


    /* ======================================================== */
    /* === Other ============================================== */
    /* ======================================================== */

    /**
     * Get the controller of the basic file explorer.
     * 
     * @return The controller that is used my the component for the basic file explorer functionality.
     */
    public BasicExplorerController getBasicExplorer() {
        return basicExplorer;
    }

    /* ======================================================== */
    /* === Dispose ============================================ */
    /* ======================================================== */

    @Override
    public void dispose() {
        // The optional panes are disposed only while shown; hidden ones were already dropped when
        // toggled off.
        basicExplorer.dispose();
        sideBarController.dispose();
        if (fileReactionsController != null) fileReactionsController.dispose();
        if (fileVersionsController != null) fileVersionsController.dispose();
    }

    /* ======================================================== */
    /* === TestIds ============================================ */
    /* ======================================================== */

    @Override
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;
        // Requires sideBarController to be set already; the side bar gets its own generator under
        // the "SideBar" name.
        testIdGenerator.assignTestIdGenerator(sideBarController, "SideBar");
    }
}
