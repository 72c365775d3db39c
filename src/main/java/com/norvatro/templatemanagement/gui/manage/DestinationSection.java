/*
 * Builds the editable destination panel: a titled tree of custom template containers with a
 * toolbar for properties, removal and adding a named category. The constructor wraps the
 * provider's root container at "/" in a WrappingCustomTemplateContainer bound to a private event
 * controller. A DirtyManager registered on that controller records any container change. Outside
 * callers add content through addFileToSelected and addDirectoryToSelected, which act only when a
 * custom container node is selected. save() persists the wrapped root and clears the dirty flag,
 * and isDirty tells callers whether there is unsaved work.
 */
package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.echo.app.tree.ModelAwareDefaultMutableTreeNode;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.menu.toolbar.quickadd.QuickAddButtonBuilder;
import com.norvatro.ricli.components.menu.toolbar.quickadd.QuickAddSectionCallback;
import com.norvatro.ricli.components.menu.toolbar.quickadd.QuickAddSectionCallbackAdapter;
import com.norvatro.ricli.components.titledcanvas.DefaultTopBar;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.tree.TreeBuilder;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.templatemanagement.gui.PropertiesAction;
import com.norvatro.templatemanagement.gui.tree.ColumnModelBuilder;
import com.norvatro.templatemanagement.gui.tree.CustomTemplateContainerTreeNode;
import com.norvatro.templatemanagement.gui.tree.TemplateManagementTreeModel;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.templates.api.ContainerChangeListener;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeColumnModel;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

import org.osgi.service.prefs.BackingStoreException;

public class DestinationSection extends TitledCanvas
{
    private static final Logger logger = Logger.getLogger(DestinationSection.class);

    /**
     * Looked up once per instance at construction, so the IMessagesProvider must already be loaded
     * in the locator.
     */
    private IMessages messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();

    /**
     * Set by any container change reported through eventController, and cleared only after a
     * successful save.
     */
    private DirtyManager dirtyManager;
    /**
     * Wraps the provider's root custom container. The tree's root node displays it, and save()
     * persists from it.
     */
    private WrappingCustomTemplateContainer templatesRoot;
    /**
     * Private to this section. The wrapper and the root tree node are both given it, so their
     * change events reach the DirtyManager here.
     */
    private SimpleTemplateEventController eventController;
    private TemplateManagementTreeModel destinationTreeModel;
    private Tree destinationTree;

    public DestinationSection() throws BackingStoreException
    {
        // The cast assumes the provider returns a CustomTemplateContainer for "/"; any other type
        // fails here with a ClassCastException. The lookup goes through the TemplateProvider
        // tracker.
        CustomTemplateContainer rootContainer = (CustomTemplateContainer) OsgiServiceLocator.getServiceFromTracker(TemplateProvider.class).getTemplateContainer("/");
        eventController = new SimpleTemplateEventController();
        templatesRoot = new WrappingCustomTemplateContainer(eventController, null, rootContainer);
        dirtyManager = new DirtyManager();
        // The DirtyManager is registered before the components are built, so changes made through
        // the tree or toolbar are always counted.
        eventController.addContainerChangeListener(dirtyManager);
        initComponents();
    }

    private void initComponents()
    {
        TitleBar tb = new TitleBar(messages.getString("tool.manage.dest.title"));
        setTitleComponent(tb.getComponent());
        setHeight(new Extent(450));

        // The model must exist before the tree, whose selection model is then shared by the
        // actions below.
        destinationTreeModel = createDestinationModel();
        ColumnModelBuilder builder = new ColumnModelBuilder();
        builder.setUseName();
        builder.setUsePath();

        TreeColumnModel columnModel = builder.buildColumnModel();

        destinationTree = createTree(destinationTreeModel, columnModel);

        // PropertiesAction, DeleteAction and the add section all listen to this one selection
        // model, so they react to the same selection.
        TreeSelectionModel selectionModel = destinationTree.getSelectionModel();

        ToolBarBuilder toolBarBuilder = new ToolBarBuilder();
        toolBarBuilder.addAction(new PropertiesAction(selectionModel));
        toolBarBuilder.addAction(new DeleteAction(selectionModel));

        toolBarBuilder.addSeparator();

        toolBarBuilder.add(createAddSection(selectionModel));

        // Selecting the root at start makes the root container the add target before the user
        // picks anything. This runs after the actions and AddAction have attached their listeners.
        selectionModel.setSelectionPath(new TreePath(destinationTreeModel.getRoot()));

        addHeaderComponent(new DefaultTopBar(toolBarBuilder.getToolBar()));
        setContentComponent(destinationTree);

    }

    /**
     * Root selection is enabled so the top container can be chosen as a target for new categories
     * and files.
     */
    private Tree createTree(TreeModel fileLoadRequestTreeModel, TreeColumnModel treeColumnModel)
    {
        TreeBuilder treeBuilder = new TreeBuilder();
        treeBuilder.setOverviewHeaderEnabled(true);
        treeBuilder.setRootSelectionEnabled(true);

        Tree tree = treeBuilder.construct(fileLoadRequestTreeModel, treeColumnModel);
        tree.setWidth(new Extent(100, Extent.PERCENT));
        return tree;
    }

    public void addTreeSelectionListener(ChangeListener treeSelectionListener)
    {
        destinationTree.getSelectionModel().addChangeListener(treeSelectionListener);
    }

    public void removeTreeSelectionListener(ChangeListener treeSelectionListener)
    {
        destinationTree.getSelectionModel().removeChangeListener(treeSelectionListener);
    }

    /**
     * Returns null for an empty selection. Otherwise it casts the last path element, so every node
     * in the model must be a ModelAwareDefaultMutableTreeNode.
     */
    public ModelAwareDefaultMutableTreeNode getSelectedNode()
    {
        TreeSelectionModel selectionModel = destinationTree.getSelectionModel();
        if (selectionModel.isSelectionEmpty())
        {
            return null;
        }

        return (ModelAwareDefaultMutableTreeNode) selectionModel.getSelectionPath().getLastPathComponent();
    }

    public TreeSelectionModel getTreeSelectionModel()
    {
        return destinationTree.getSelectionModel();
    }

    /**
     * The file is silently ignored when nothing is selected or when the selection is not a custom
     * container node, for example a file node.
     */
    public void addFileToSelected(IFile file)
    {
        CustomTemplateContainer selected = getSelectedCustomTemplateContainer();
        if (selected == null)
        {
            return;
        }
        selected.addFile(file);
    }

    /**
     * Unlike a file, a directory is added only when the selected container is a
     * WrappingCustomTemplateContainer; for any other custom container the call does nothing.
     */
    public void addDirectoryToSelected(IDirectory directory)
    {
        CustomTemplateContainer selected = getSelectedCustomTemplateContainer();
        if (selected == null)
        {
            return;
        }
        createDirectoryContainer(selected, directory);
    }

    /**
     * Used by both add methods and by AddAction. It returns the container of a selected
     * CustomTemplateContainerTreeNode, and null for an empty selection or any other node type.
     */
    private CustomTemplateContainer getSelectedCustomTemplateContainer()
    {
        TreeSelectionModel selectionModel = destinationTree.getSelectionModel();
        if (selectionModel.isSelectionEmpty())
        {
            return null;
        }
        Object object = selectionModel.getSelectionPath().getLastPathComponent();
        if (object instanceof CustomTemplateContainerTreeNode)
        {
            CustomTemplateContainerTreeNode node = (CustomTemplateContainerTreeNode) object;
            return node.getContainer();
        }
        else
        {
            return null;
        }
    }

    /**
     * Only wrapper containers can create sub-containers; for any other CustomTemplateContainer
     * this does nothing.
     */
    private void createCustomContainer(CustomTemplateContainer container, String name)
    {
        if (container instanceof WrappingCustomTemplateContainer)
        {
            WrappingCustomTemplateContainer ctc = (WrappingCustomTemplateContainer) container;
            ctc.createCustomContainer(name);
        }
    }

    private void createDirectoryContainer(CustomTemplateContainer container, IDirectory directory)
    {
        if (container instanceof WrappingCustomTemplateContainer)
        {
            WrappingCustomTemplateContainer ctc = (WrappingCustomTemplateContainer) container;
            ctc.createDirectoryContainer(directory);
        }
    }


    private Component createAddSection(final TreeSelectionModel selectionModel)
    {
        // AddAction's actionPerformed is empty. It only supplies the button's enabled state, which
        // follows whether a custom container is selected. The category itself is created in the
        // callback's sectionFinished.
        AddAction nullAction = new AddAction(selectionModel);


        QuickAddSectionCallback callback = new QuickAddSectionCallbackAdapter()
        {
            public void sectionFinished(String sectionContents)
            {
                CustomTemplateContainer container;
                // With nothing selected this section's wrapped root is used, so the change reaches
                // the DirtyManager. The backing store is written only by save().
                if (selectionModel.isSelectionEmpty())
                {
                    container = templatesRoot;
                }
                else
                {
                    // If a file node or any non-custom container is selected, the request is
                    // logged and no category is created.
                    Object object = selectionModel.getSelectionPath().getLastPathComponent();
                    if (!(object instanceof CustomTemplateContainerTreeNode))
                    {
                        logger.info("No custom template container selected");
                        return;
                    }
                    container = ((CustomTemplateContainerTreeNode) object).getContainer();
                }
                createCustomContainer(container, sectionContents);
            }

            // Rejects input that is empty after trimming, such as "   ". The check trims, but
            // createCustomContainer receives sectionContents unchanged.
            public boolean isSectionValid(String sectionContents)
            {
                if (sectionContents.trim().length() == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }

            @Override
            public String getSectionValidationMessage()
            {
                // Shown when isSectionValid rejects the entered name.
                return messages.getString("tool.manage.warning.category_not_empty");
            }
        };
        QuickAddButtonBuilder builder = new QuickAddButtonBuilder(nullAction, callback);
        builder.setExpandTitle(messages.getString("tool.manage.new_category"));
        builder.setPopupWidth(new Extent(180));
        builder.setQuickAddMultiLine(false);
        return builder.getComponent();
    }

    public boolean isDirty()
    {
        return dirtyManager.isDirty();
    }

    /**
     * persist writes the whole wrapped tree. The dirty flag is cleared only if it succeeds, so
     * after a BackingStoreException, which is only logged, isDirty still reports unsaved changes.
     */
    public void save()
    {
        try
        {
            templatesRoot.persist();
            dirtyManager.clearDirty();
        }
        catch (BackingStoreException e)
        {
            logger.error("Error while saving template configuration", e);
        }
    }

    private TemplateManagementTreeModel createDestinationModel()
    {
        TemplateManagementTreeModel treeModel = new TemplateManagementTreeModel();
        // The root node gets the same eventController as the wrapper, so tree updates and the
        // dirty flag draw on one source of change events.
        CustomTemplateContainerTreeNode root = new CustomTemplateContainerTreeNode(ApplicationInstance.getActive(), treeModel, eventController, templatesRoot);
        treeModel.setRoot(root);
        return treeModel;
    }


    @Override
    public void dispose()
    {
        super.dispose();
        // The tree model is disposed after the canvas itself, if it was ever created.
        if (destinationTreeModel != null)
        {
            destinationTreeModel.dispose();
        }
    }

    /**
     * Minimal event controller: listeners are called in registration order, on the thread that
     * fires the change.
     */
    private static class SimpleTemplateEventController implements TemplateEventController
    {
        private List<ContainerChangeListener> listeners = new ArrayList<ContainerChangeListener>();


        public void addContainerChangeListener(ContainerChangeListener listener)
        {
            listeners.add(listener);
        }


        public void fireContainerChange(TemplateContainer container)
        {
            // Iterating over a copy lets a listener add or remove listeners during notification
            // without a ConcurrentModificationException. Such changes take effect from the next
            // event.
            List<ContainerChangeListener> listenersCopy = new ArrayList<ContainerChangeListener>(listeners);

            for (ContainerChangeListener containerChangeListener : listenersCopy)
            {
                containerChangeListener.containerUpdated(container);
            }
        }

        public void removeContainerChangeListener(ContainerChangeListener listener)
        {
            listeners.remove(listener);
        }


    }

    /**
     * Any update, whatever the container, marks the section dirty. Nothing is compared, so an edit
     * followed by its undo still leaves it dirty.
     */
    class DirtyManager implements ContainerChangeListener
    {
        private boolean dirty = false;

        public void containerUpdated(TemplateContainer container)
        {
            this.dirty = true;
        }


        public boolean isDirty()
        {
            return dirty;
        }

        public void clearDirty()
        {
            this.dirty = false;
        }


    }

    /**
     * Non-static so stateChanged can call the section's getSelectedCustomTemplateContainer.
     */
    private class AddAction extends AbstractAction implements ChangeListener
    {
        public AddAction(TreeSelectionModel selectionModel)
        {
            // The label is empty; the visible title is given to the QuickAddButtonBuilder
            // separately through setExpandTitle.
            super("");
            selectionModel.addChangeListener(this);
        }

        public void actionPerformed(ActionEvent evt)
        {
        }

        public void stateChanged(ChangeEvent event)
        {
            CustomTemplateContainer customTemplateContainer = getSelectedCustomTemplateContainer();
            if (customTemplateContainer == null)
            {
                setEnabled(false);
            }
            else
            {
                setEnabled(true);
            }

        }
    }

}
