/*
 * Builds the mail explorer's main screen for one workspace and switches it between four view
 * controllers: collapsed, expanded, no folder and indexing. The constructor wraps the workspace's
 * mail folder in a FolderModel and MailExplorerModel and creates one shared selection model, which
 * both the view and AutoViewListener listen to. Controllers are built lazily, one per type, and
 * cached. Each controller's component is added to the view under the type's name, and its own
 * selection is forwarded into the shared model. refreshActiveController picks the type from
 * indexer and folder state; it runs on getComponent and, via invokeLater, on folder-service and
 * indexer events for this workspace.
 */
package com.norvatro.workplace.mail.echo.main;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.util.EchoUtilities;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.event.MailFolderServiceListener;
import com.norvatro.workplace.mail.api.event.MailIndexerListenerAdapter;
import com.norvatro.workplace.mail.api.event.WorkspaceMailFolderChangeEvent;
import com.norvatro.workplace.mail.api.event.WorkspaceMailIndexEvent;
import com.norvatro.workplace.mail.echo.overview.FolderModel;
import com.norvatro.workplace.mail.echo.overview.MailExplorerModel;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class MainViewController implements MainViewControllerAccess, Disposable
{
    private final Workspace workspace;
    private final FolderModel folderModel;
    private final MailExplorerModel explorerModel;
    private final ItemSelectionModel<MailObject> selectionModel;
    /**
     * One cached controller per type, filled only by getOrCreateController; every entry's
     * component has already been added to the view under the type's name.
     */
    private final Map<ControllerType, AbstractViewController> controllers;

    /**
     * Both stay null until the first setActiveController call, which getComponent triggers.
     */
    private AbstractViewController activeController;
    private ControllerType activeControllerType;
    private MainView view;
    private AutoViewListener autoViewListener;
    private FolderServiceListener serviceListener;
    private MailIndexListener indexListener;

    public MainViewController(Workspace iWorkspace)
    {
        workspace = iWorkspace;
        folderModel = new FolderModel(getFolderService().getWorkspaceMailFolder(iWorkspace));
        explorerModel = new MailExplorerModel(folderModel);
        selectionModel = new DefaultItemSelectionModel<>();
        controllers = new HashMap<>();

        view = new MainView(iWorkspace, folderModel);
        // The view hears the shared selection, not each controller's own selection model.
        selectionModel.addItemSelectionListener(view);

        autoViewListener = new AutoViewListener();
        folderModel.addFolderListener(autoViewListener);
        // Both registrations are kept until the separator is used; after that only the selection
        // one is removed, so folder changes still force COLLAPSED.
        selectionModel.addItemSelectionListener(autoViewListener);

        serviceListener = new FolderServiceListener();
        // The folder service and indexer are shared OSGi services, so these listeners must be
        // removed in dispose.
        getFolderService().addListener(serviceListener);

        indexListener = new MailIndexListener();
        getIndexer().addListener(indexListener);
    }

    public FolderModel getFolderModel()
    {
        return folderModel;
    }

    public Component getComponent()
    {
        // Runs on every call so the returned view always matches the current indexing and folder
        // state; the first call also creates the first controller.
        refreshActiveController();
        return view;
    }

    private MailFolderService getFolderService()
    {
        return OsgiServiceLocator.getService(MailFolderService.class);
    }

    private MailIndexer getIndexer()
    {
        return OsgiServiceLocator.getService(MailIndexer.class);
    }

    @Override
    public AbstractViewController getActiveController()
    {
        return activeController;
    }

    @Override
    public AbstractViewController getController(ControllerType iType)
    {
        return getOrCreateController(iType);
    }

    @Override
    public void setActiveController(ControllerType iType)
    {
        // Because of this early return, choosing the already active type does not resync its
        // selection or touch the view.
        if (iType == activeControllerType)
        {
            // The given controller type is already active. So nothing to do here.
            return;
        }
        final AbstractViewController controller = getOrCreateController(iType);

        // Sync selection model with current selection model.
        if (controller.getSelectionModel() != null)
        {
            // Gives the new controller the item last selected in the shared model, so switching
            // views keeps the same item selected; controllers without a selection model, such as
            // NO_FOLDER, are skipped.
            controller.getSelectionModel().setSelectedItem(selectionModel.getLastSelectedItem());
        }
        // Set views and bookkeeping of active controller/type fields.
        view.showFolderSections(iType == ControllerType.EXPANDED || iType == ControllerType.COLLAPSED);
        // The key must match the name used in addContentComponent inside getOrCreateController.
        view.setActiveContentComponent(iType.name());
        activeController = controller;
        activeControllerType = iType;
    }

    private void refreshActiveController()
    {
        ControllerType type;
        // Indexing takes priority: a workspace being indexed that also has no folder shows
        // INDEXING. Any other state with a folder resets to COLLAPSED, even if the user had
        // expanded the view.
        if (getIndexer().isBeingIndexed(workspace))
        {
            type = ControllerType.INDEXING;
        }
        else if (folderModel.getFolder() == null)
        {
            type = ControllerType.NO_FOLDER;
        }
        else
        {
            type = ControllerType.COLLAPSED;
        }
        setActiveController(type);
    }

    private AbstractViewController getOrCreateController(ControllerType iType)
    {
        AbstractViewController result = controllers.get(iType);
        if (result == null)
        {
            switch (iType)
            {
                case COLLAPSED:
                    result = new CollapsedViewController(explorerModel, this);
                    break;
                case EXPANDED:
                    result = new ExpandedViewController(explorerModel, this);
                    break;
                case NO_FOLDER:
                    result = new NoFolderViewController(workspace, explorerModel, this);
                    break;
                case INDEXING:
                    result = new IndexBusyViewController(workspace, explorerModel, this);
                    break;
                default:
                    // Unreachable for the four current constants; a newly added type must get a
                    // case here.
                    throw new IllegalArgumentException(iType.name() + " is unsupported");
            }
            // Every controller gets the separator listener, but SeparatorActionListener throws
            // unless the active type is COLLAPSED or EXPANDED.
            result.addSeparatorActionListener(new SeparatorActionListener());
            if (result.getSelectionModel() != null)
            {
                // Set selection listener.
                result.getSelectionModel().addItemSelectionListener(new ForwardingListener());
            }
            // Set corresponding content component.
            view.addContentComponent(result.getComponent(), iType.name());
            // Cached only after the component is in the view, so a type that throws above is never
            // stored.
            controllers.put(iType, result);
        }
        return result;
    }

    @Override
    public void dispose()
    {
        // Unregisters from the shared services first, then disposes every cached controller and
        // finally the explorer model they share.
        getFolderService().removeListener(serviceListener);
        getIndexer().removeListener(indexListener);
        for (final AbstractViewController controller : controllers.values())
        {
            controller.dispose();
        }
        explorerModel.dispose();
    }

    /**
     * Listens to changes of the mail folder of the workspace.
     */
    private final class FolderServiceListener implements MailFolderServiceListener
    {
        public void folderChanged(final WorkspaceMailFolderChangeEvent iEvent)
        {
            // The service reports changes for all workspaces; only events for this controller's
            // workspace are handled.
            if (!iEvent.getSource().equals(workspace))
            {
                return;
            }
            // The update is queued to run in the view's application instance rather than on the
            // thread that sent the event.
            EchoUtilities.invokeLater(view.getApplicationInstance(), new Runnable()
            {
                @Override
                public void run()
                {
                    // The folder is set before refreshing, so refreshActiveController sees the new
                    // null or non-null folder.
                    folderModel.setFolder(iEvent.getNewValue());
                    refreshActiveController();
                }

            });
        }
    }

    private final class MailIndexListener extends MailIndexerListenerAdapter
    {
        @Override
        public void indexStarted(final WorkspaceMailIndexEvent iEvent)
        {
            // Start and finish both just refresh, because isBeingIndexed decides between INDEXING
            // and the other types.
            handleEvent(iEvent);
        }

        @Override
        public void indexFinished(final WorkspaceMailIndexEvent iEvent)
        {
            handleEvent(iEvent);
        }

        private void handleEvent(final WorkspaceMailIndexEvent iEvent)
        {
            if (!iEvent.getSource().equals(workspace))
            {
                return;
            }
            EchoUtilities.invokeLater(view.getApplicationInstance(), new Runnable()
            {
                @Override
                public void run()
                {
                    refreshActiveController();
                }

            });
        }
    }

    private class ForwardingListener implements ItemSelectionListener<MailObject>
    {
        public void itemSelected(ItemSelectionEvent<MailObject> iEvent)
        {
            // Copies a controller's selection into the shared model, which reaches the view and
            // AutoViewListener.
            selectionModel.setSelectedItem(iEvent.getItem());
        }

        public void itemDeselected(ItemSelectionEvent<MailObject> iEvent)
        {
            // Any deselection clears the shared selection completely.
            selectionModel.setSelectedItem(null);
        }
    }

    private class SeparatorActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Toggle between collapsed and expanded.
            switch (activeControllerType)
            {
                case COLLAPSED:
                    setActiveController(ControllerType.EXPANDED);
                    break;
                case EXPANDED:
                    setActiveController(ControllerType.COLLAPSED);
                    break;
                default:
                    // The separator is only expected in the two explorer layouts; any other active
                    // type is an error.
                    throw new IllegalStateException("Expected collapsed or expanded state, but was: " + activeControllerType);
            }
            // While the user is changing the view, don't auto switch anymore.
            selectionModel.removeItemSelectionListener(autoViewListener);
        }
    }

    private class AutoViewListener implements FolderModel.FolderListener, ItemSelectionListener<MailObject>
    {
        public void folderChanged()
        {
            // Any change of the folder model falls back to the collapsed layout.
            setActiveController(ControllerType.COLLAPSED);
        }

        @Override
        public void itemSelected(ItemSelectionEvent<MailObject> e)
        {
            // Only Message items expand the view; other mail objects leave the layout unchanged.
            if (e.getItem() instanceof Message)
            {
                // Auto expand when user selects a mail message. Never collapse
                // automatically.
                setActiveController(ControllerType.EXPANDED);
            }
        }

        @Override
        public void itemDeselected(ItemSelectionEvent<MailObject> e)
        {
            // Do nothing.
        }
    }
}
