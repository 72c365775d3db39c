/*
 * Builds the template management window: a dual-pane view with a details sidebar, and a titled
 * canvas that holds a toolbar and a tree of templates rooted at the provider's "/" container.
 * Services are resolved in field initializers. The constructor then sets the title and icon and
 * calls initComponents, which builds the tree first because the toolbar actions take its selection
 * model. A change listener turns each tree selection into the selected node's user object on a
 * separate item selection model, which the sidebar listens to. dispose also releases the tree
 * model when one was created.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.dualpane.DualPaneView;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.titledcanvas.DefaultTopBar;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.tree.TreeBuilder;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.osgi.BundleProgram;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.templatemanagement.gui.manage.ManageWindow;
import com.norvatro.templatemanagement.gui.tree.ColumnModelBuilder;
import com.norvatro.templatemanagement.gui.tree.CustomTemplateContainerTreeNode;
import com.norvatro.templatemanagement.gui.tree.TemplateManagementTreeModel;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeColumnModel;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;

public class TemplateManagementProgram extends AbstractProgram implements BundleProgram {

    private static final Logger logger = Logger.getLogger(TemplateManagementProgram.class);

    /**
     * Resolved once per instance during field initialization, which runs after the superclass
     * constructor and before the constructor body below.
     */
    private Bundle bundle = OsgiServiceLocator.getService(AbstractBundleActivator.class).getBundleContext().getBundle();
    private IMessages messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
    private TemplateManagementTreeModel model;
    private Tree tree;
    private ResourceLoader resourceLoader;

    public TemplateManagementProgram() {
        super(true, true);

        // Must be assigned before the first getImage call, since each image reference is created
        // with whatever loader value the field holds at that moment.
        resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);

        setTitle(messages.getString("tool.title"));
        setIcon(getImage("images/IconSmall_TemplateMngt.png"));

        // Runs last because the title bar and toolbar actions read localized strings and images,
        // so messages and resourceLoader must already be set.
        initComponents();
    }

    public Bundle getBundle() {
        return bundle;
    }

    private void initComponents() {
        DualPaneView pane = new DualPaneView();

        // If building the tree throws, only the error text is added to display and no selection
        // listener is attached.
        try {
            tree = buildTree();
        } catch (Exception e) {
            logger.error("Error while building template tree", e);
            display.add(new Label(e.toString()));
            return;
        }

        LibraryDetails details = new LibraryDetails();
        pane.addSideBarComponent(details);

        pane.setContentComponent(createMainContent());
        display.add(pane);

        // The tree's selection holds TreePath objects; this model carries the node's user object
        // instead, so the details sidebar receives the item rather than a path.
        ItemSelectionModel<Object> itemSelectionModel = new DefaultItemSelectionModel();
        itemSelectionModel.addItemSelectionListener(details);
        tree.getSelectionModel().addChangeListener(new MarshallingTreeChangeListener(itemSelectionModel));
    }

    private Component createMainContent() {
        TitleBar titleBar = new TitleBar(messages.getString("tool.title"), getImage("images/IconMedium_Library_Header.png"));
        TitledCanvasPane tc = new TitledCanvasPane(titleBar.getComponent());

        ToolBarBuilder builder = new ToolBarBuilder();
        Action manageAction = new ManageAction();
        Action settingsAction = new SettingsAction();
        // Both actions get the tree's selection model, which is why the tree must be built before
        // this method runs.
        Action propertiesAction = new PropertiesAction(tree.getSelectionModel());
        Action editAction = new EditAction(tree.getSelectionModel());

        // Toolbar order: manage, settings, a separator, then the two selection-based actions.
        builder.addAction(manageAction);
        builder.addAction(settingsAction);
        builder.addSeparator();
        builder.addAction(propertiesAction);
        builder.addAction(editAction);

        tc.addHeaderComponent(new DefaultTopBar(builder.getToolBar()));
        tc.setContentComponent(tree);
        return tc;
    }

    private Tree buildTree() throws BackingStoreException {
        // Any exception thrown in this method, including a ClassCastException when the "/"
        // container is not a CustomTemplateContainer, reaches initComponents, which logs it and
        // shows its text instead of the view.
        TemplateProvider provider = OsgiServiceLocator.getServiceFromTracker(TemplateProvider.class);
        TemplateEventController evtController = OsgiServiceLocator.getServiceFromTracker(TemplateEventController.class);

        ColumnModelBuilder columnModelBuilder = new ColumnModelBuilder();
        columnModelBuilder.setUseAll();
        TreeColumnModel columnModel = columnModelBuilder.buildColumnModel();

        // Stored in the field before the root node is built, so dispose still releases the model
        // if building the root throws.
        model = new TemplateManagementTreeModel();
        model.setRoot(new CustomTemplateContainerTreeNode(ApplicationInstance.getActive(), model, evtController, (CustomTemplateContainer) provider.getTemplateContainer("/")));

        TreeBuilder treeBuilder = new TreeBuilder();
        treeBuilder.setOverviewHeaderEnabled(true);
        treeBuilder.setRootSelectionEnabled(true);

        Tree tree = treeBuilder.construct(model, columnModel);
        // Full width of its container, as a percentage extent.
        tree.setWidth(new Extent(100, Extent.PERCENT));
        return tree;
    }

    /**
     * Creates a new reference on every call, with no caching.
     */
    private ImageReference getImage(String imagePath) {
        return new CustomResourceImageReference(resourceLoader, imagePath);
    }

    @Override
    public void dispose() {
        super.dispose();

        // model stays null only when buildTree failed before creating it, for example during a
        // service lookup or the column model build.
        if (model != null) {
            model.dispose();
        }
    }

    /**
     * Opens a new ManageWindow on each click. A BackingStoreException while constructing it is
     * only logged, so no window appears.
     */
    private final class ManageAction extends AbstractAction {

        private ManageAction() {
            super(messages.getString("tool.overview.manage"), getImage("images/IconSmall_ManageTemplates.png"));
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            try {
                WisWindow.show(new ManageWindow());
            } catch (BackingStoreException e) {
                logger.error("Error while starting management window", e);
            }
        }
    }

    /**
     * Opens a new SettingsWindow on each click.
     */
    private final class SettingsAction extends AbstractAction {

        private SettingsAction() {
            super(messages.getString("tool.overview.settings"), getImage("images/IconSmall_Settings.png"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WisWindow.show(new SettingsWindow());
        }

    }

    /**
     * Relays only the path returned by getSelectionPath, so one item is passed on even when
     * several paths are selected.
     */
    private class MarshallingTreeChangeListener implements ChangeListener {
        private final ItemSelectionModel<Object> marshallSelectionModel;

        private MarshallingTreeChangeListener(ItemSelectionModel<Object> selectionModel) {
            this.marshallSelectionModel = selectionModel;
        }

        @Override
        public void stateChanged(ChangeEvent event) {
            TreeSelectionModel selectionModel = tree.getSelectionModel();

            if (selectionModel.isSelectionEmpty()) {
                // Passes null instead of keeping the previous item, so listeners are told the
                // selection is empty.
                marshallSelectionModel.setSelectedItem(null);
                return;
            }

            TreePath currentPath = selectionModel.getSelectionPath();
            marshallSelectionModel.setSelectedItem(extractItem(currentPath));
        }

        private Object extractItem(TreePath path) {
            // The cast requires every selectable node to be a DefaultMutableTreeNode; any other
            // node type throws ClassCastException here.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

            return node.getUserObject();
        }

    }
}
