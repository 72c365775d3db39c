/*
 * Runs a file explorer over a DirectoryModel. It builds an ExplorerHeaderOverview view and wires
 * open, folder-up, paste, delete, lock, clipboard and move actions into a context menu, a
 * drop-down menu and a toolbar. It also turns every model content change into a breadcrumb path
 * for the registered PathChangeListeners. The constructor registers the controller on the model,
 * init() must then be called once to create the actions and menus, and dispose() releases the
 * actions, the view and the model. Navigation always works by setting the model's container.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller.explorer;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview2.AdvancedOverviewHelper;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.program.studio.filemanagement.model.DirectoryModel;
import com.norvatro.ricli.program.studio.filemanagement.model.MountModel;
import com.norvatro.ricli.program.studio.filemanagement.view.explorer.ExplorerHeaderOverview;
import com.norvatro.ricli.program.workspace.modules.api.PathChangeSupport;
import com.norvatro.ricli.program.workspace.view.path.api.PathChangeListener;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.NullAction;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.EventListenerList;
import nextapp.echo.extras.app.DropDownMenu;
import nextapp.echo.extras.app.menu.DefaultMenuStateModel;

public class BasicExplorerController implements PathChangeSupport, ItemModelChangeListener<FileSystemObject>, Disposable
{
    private final DirectoryModel model;
    private final ExplorerHeaderOverview view;

    /**
     * Created lazily by getEventListenerList, so it stays null until a listener is first added or
     * an event is fired.
     */
    private EventListenerList listenerList;

    private Action folderUpAction;
    /**
     * Kept as the concrete inner type so dispose() can dispose it.
     */
    private DefaultAction openAction;
    private Action reactionsAction;
    private Action versionsAction;
    private Action deleteAction;
    /**
     * Kept with its concrete type so dispose() can dispose it.
     */
    private FileSystemActionFactory.PasteAction pasteAction;

    /**
     * Built once in init() and shared by the view's context menu and by both the Directory and
     * File submenus of the drop-down menu.
     */
    private List<Action> contextMenuActions;

    public BasicExplorerController(DirectoryModel model)
    {
        this.model = model;
        this.view = new ExplorerHeaderOverview(model);

        // Because the listener is registered here, path changes can fire before init() has run;
        // dispose() removes it again.
        model.addChangeListener(this);
    }

    public ExplorerHeaderOverview getView()
    {
        return this.view;
    }

    public DirectoryModel getModel()
    {
        return this.model;
    }

    /**
     * The action fields stay null until this runs. deleteAction, openAction, reactionsAction and
     * versionsAction must be created before createContextMenuActions, which puts those fields into
     * its list. addMenuBar must come last because it uses the list and every action.
     */
    public void init()
    {
        ItemSelectionModel selectionModel = this.view.getItemSelectionModel();

        this.deleteAction = FileSystemActionFactory.createDeleteFileSystemObjectAction(selectionModel);

        this.openAction = new DefaultAction();
        this.folderUpAction = new FolderUpAction();
        this.folderUpAction.setTestIdGenerator(this.view.getTestIdGenerator());

        this.pasteAction = FileSystemActionFactory.createPasteFromClipboardAction(getModel());
        this.pasteAction.setTestIdGenerator(this.view.getTestIdGenerator());

        this.reactionsAction = createReactionsAction();
        this.reactionsAction.setTestIdGenerator(this.view.getTestIdGenerator());


        this.versionsAction = createVersionsAction();
        this.versionsAction.setTestIdGenerator(this.view.getTestIdGenerator());

        this.contextMenuActions = createContextMenuActions(selectionModel);
        for (Action action : contextMenuActions)
        {
            action.setTestIdGenerator(this.view.getTestIdGenerator());
        }

        new AdvancedOverviewHelper(this.view).appendContextMenuActions(this.contextMenuActions.toArray(new Action[contextMenuActions.size()]));

        this.view.setDefaultAction(this.openAction);

        addMenuBar();
    }

    protected Action getVersionsAction()
    {
        return this.versionsAction;
    }

    /**
     * Hook for subclasses; the default NullAction keeps the context menu, drop-down menu and
     * toolbar entries non-null.
     */
    protected Action createVersionsAction()
    {
        return NullAction.INSTANCE;
    }

    public Action getReactionsAction()
    {
        return this.reactionsAction;
    }

    /**
     * Hook for subclasses, with the same NullAction default as the versions action.
     */
    protected Action createReactionsAction()
    {
        return NullAction.INSTANCE;
    }

    /**
     * List order is menu order. The separators split the entries into groups: open and properties;
     * lock and unlock; clipboard, delete and move; versions and reactions.
     */
    private List<Action> createContextMenuActions(ItemSelectionModel<FileSystemObject> selectionModel)
    {
        List<Action> result = new ArrayList<Action>();

        result.add(this.openAction);
        result.add(FileSystemActionFactory.createOpenFileReadOnlyAction(selectionModel));

        result.add(FileSystemActionFactory.createShowFileSystemObjectPropertiesAction(selectionModel));

        result.add(MenuSeparatorAction.INSTANCE);

        result.add(FileSystemActionFactory.createLockFileAction(selectionModel));
        result.add(FileSystemActionFactory.createLockAndOpenFileAction(selectionModel));
        result.add(FileSystemActionFactory.createUnlockFileAction(selectionModel));
        result.add(FileSystemActionFactory.createUnlockAndUpdateFileAction(selectionModel));

        result.add(MenuSeparatorAction.INSTANCE);

        result.add(FileSystemActionFactory.createCutToClipboardAction(selectionModel));
        result.add(FileSystemActionFactory.createCopyToClipboardAction(selectionModel));

        result.add(this.deleteAction);
        result.add(FileSystemActionFactory.createMoveFileSystemObjectAction(selectionModel));

        result.add(MenuSeparatorAction.INSTANCE);

        result.add(this.versionsAction);
        result.add(this.reactionsAction);

        return result;
    }

    /**
     * Builds a drop-down menu with Up, Directory and File submenus, reactions, versions and paste.
     * It then builds a toolbar holding that menu plus the up, open, reactions, versions and delete
     * buttons, and installs it in the view.
     */
    private void addMenuBar()
    {
        ActionMenuModel menuModel = new ActionMenuModel(new DefaultMenuStateModel());
        DropDownMenu menu = new DropDownMenu(null);
        menu.setStyleName("ToggleMenu");
        menuModel.connect(menu);


        this.view.getTestIdGenerator().assignTestId(menu, "Menu");

        menuModel.addActions(this.folderUpAction, MenuSeparatorAction.INSTANCE);

        // The submenus share the parent's menu state model, so setting enabled by id through
        // menuModel at deselection reaches them.
        ActionMenuModel folderMenuModel = new ActionMenuModel(menuModel.getMenuStateModel());
        folderMenuModel.setText(KeywordConstants.DIRECTORY_UCASE.getLocalized());
        folderMenuModel.setIcon(RicliImages.FOLDER_CLOSED.getImage());
        folderMenuModel.addActions(contextMenuActions);

        ActionMenuModel fileMenuModel = new ActionMenuModel(menuModel.getMenuStateModel());
        fileMenuModel.setText(KeywordConstants.FILE_UCASE.getLocalized());
        fileMenuModel.setIcon(RicliImages.DOCUMENT.getImage());
        fileMenuModel.addActions(contextMenuActions);

        menuModel.addActions(folderMenuModel, fileMenuModel, MenuSeparatorAction.INSTANCE, this.reactionsAction, this.versionsAction, MenuSeparatorAction.INSTANCE, this.pasteAction);

        // On selection, only the submenu matching the item's type is enabled: an IDirectory
        // enables Directory, an IFile enables File, and any other item disables both. On
        // deselection both are disabled by id.
        ItemSelectionListener<FileSystemObject> selectionListener = new ItemSelectionListener<FileSystemObject>()
        {
            public void itemSelected(ItemSelectionEvent<FileSystemObject> event)
            {
                folderMenuModel.setEnabled((event.getItem() instanceof IDirectory));
                fileMenuModel.setEnabled((event.getItem() instanceof IFile));
            }

            public void itemDeselected(ItemSelectionEvent<FileSystemObject> event)
            {
                menuModel.getMenuStateModel().setEnabled(folderMenuModel.getId(), false);
                menuModel.getMenuStateModel().setEnabled(fileMenuModel.getId(), false);
            }
        };
        ItemSelectionModel<FileSystemObject> itemSelectionModel = this.view.getItemSelectionModel();
        itemSelectionModel.addItemSelectionListener(selectionListener);

        // The listener only sees later selection events, so the current selection is applied now;
        // with nothing selected both submenus start disabled.
        FileSystemObject selectedItem = itemSelectionModel.getLastSelectedItem();
        if (selectedItem != null)
        {
            selectionListener.itemSelected(new ItemSelectionEvent<FileSystemObject>(selectedItem));
        }
        else
        {
            selectionListener.itemDeselected(new ItemSelectionEvent<FileSystemObject>(null));
        }

        ToolBarBuilder builder = new ToolBarBuilder();
        builder.add(menu);

        builder.addSeparator();
        builder.addAction(this.folderUpAction);

        builder.addSeparator();
        builder.addAction(this.openAction);
        builder.addAction(this.reactionsAction);
        builder.addAction(this.versionsAction);

        builder.addSeparator();
        builder.addAction(this.deleteAction);

        this.view.getMenuBarManager().addMenuBar(builder.getToolBar());
    }

    public void dispose()
    {
        // Guarded because dispose() may run without init() having created these actions.
        if (this.openAction != null) this.openAction.dispose();
        if (this.pasteAction != null) this.pasteAction.dispose();
        this.view.dispose();

        // The listener is removed before the model is disposed, so disposing the model cannot call
        // back into this controller.
        this.model.removeChangeListener(this);
        this.model.dispose();
    }

    /**
     * Each content change republishes the path of the model's current container, not of the
     * changed items.
     */
    public void contentChanged(ItemModelChange<FileSystemObject> change)
    {
        firePathChange(getModel().getContainer());
    }

    /**
     * Factory for a mount-backed model; the IDirectory overload below returns a plain
     * DirectoryModel.
     */
    public static MountModel constructModel(IMount mount)
    {
        return new MountModel(mount);
    }

    public static DirectoryModel constructModel(IDirectory directory)
    {
        return new DirectoryModel(directory);
    }

    /**
     * Enabled only when the current container has a parent that the user may view. The state is
     * recomputed on every model content change through the listener registered in the constructor.
     */
    private final class FolderUpAction extends AbstractAction
    {
        static final long serialVersionUID = -994579803510941506L;

        private FolderUpAction()
        {
            super(KeywordConstants.UP_UCASE.getLocalized(), RicliImages.ICON_FILEEXPLORER_FOLDER_UP.getImage(), RicliImages.ICON_FILEEXPLORER_FOLDER_UP_DISABLED.getImage());

            getModel().addChangeListener(new ItemModelChangeListener<FileSystemObject>()
            {
                public void contentChanged(ItemModelChange<FileSystemObject> change)
                {
                    setEnabled(calculateEnabled());
                }
            });

            setEnabled(calculateEnabled());
            setTestId("FolderUp");
        }

        @Privileged
        private boolean calculateEnabled()
        {
            // When getParent returns null, the && short-circuits and the action is disabled
            // without a permission check.
            IDirectory containerParent = getModel().getContainer().getParent();
            return containerParent != null && SecurityUtils.hasPermission(containerParent, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
        }

        public void actionPerformed(ActionEvent event)
        {
            getModel().setContainer(getModel().getContainer().getParent());
        }
    }

    /**
     * Opens selected items through the inherited open logic, but a directory is shown inside this
     * explorer by making it the model's container.
     */
    private final class DefaultAction extends FileSystemActionFactory.AbstractAssistantAwareFSOOpenAction
    {
        public DefaultAction()
        {
            super(getView().getItemSelectionModel());
        }

        protected void showDirectory(IDirectory item)
        {
            getModel().setContainer(item);
        }
    }

    private EventListenerList getEventListenerList()
    {
        if (this.listenerList == null) this.listenerList = new EventListenerList();
        return this.listenerList;
    }

    public void addPathChangeListener(PathChangeListener listener)
    {
        getEventListenerList().addListener(PathChangeListener.class, listener);
    }

    public void removePathChangeListener(PathChangeListener listener)
    {
        getEventListenerList().removeListener(PathChangeListener.class, listener);
    }

    /**
     * Builds one OpenDirectoryAction per path element, from just below the mount root down to the
     * given directory, and sends the list to every PathChangeListener. Each parent is inserted at
     * index 0 and the loop stops at the root, so getParents must list the nearest parent first.
     * Example: directory b whose parents are a then root R gives [b], then [a, b], then stops at
     * R. If the directory is the root itself, listeners receive an empty list.
     */
    protected void firePathChange(IDirectory directory)
    {
        try
        {
            // Path elements run from just below the mount root down to the given directory
            ArrayList pathElements = new ArrayList();

            // The root is taken from the model's current container, not from the directory
            // argument.
            IDirectory rootDirectory = this.getModel().getContainer().getRootMount().getDirectory();
            if (!directory.equals(rootDirectory))
            {
                pathElements.add(new OpenDirectoryAction(directory));

                for (IDirectory parent : directory.getParents())
                {
                    if (parent.equals(rootDirectory)) break;

                    pathElements.add(0, new OpenDirectoryAction(parent));
                }
            }

            // Every listener receives the same list instance.
            for (EventListener listener : getEventListenerList().getListeners(PathChangeListener.class))
            {
                ((PathChangeListener) listener).pathChanged(pathElements);
            }
        }
        catch (MountException e)
        {
            // On a MountException no listener is notified; the exception is handed to
            // RicliApp.throwable.
            RicliApp.throwable(e);
        }
    }

    /**
     * One breadcrumb element, labelled with the directory's display name; clicking it makes that
     * directory the model's container.
     */
    private class OpenDirectoryAction extends AbstractAction
    {
        private final IDirectory directory;

        OpenDirectoryAction(IDirectory directory)
        {
            super(directory.getDisplayName());
            this.directory = directory;
        }

        @Override
        public boolean isEnabled()
        {
            // The inherited enabled flag is checked first, so a disabled action skips the
            // permission lookup.
            if (!super.isEnabled()) return false;

            return SecurityUtils.hasPermission(this.directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
        }

        public void actionPerformed(ActionEvent e)
        {
            getModel().setContainer(this.directory);
        }
    }
}
