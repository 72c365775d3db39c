/*
 * Builds a modal, fixed-size dialog with three side-by-side columns: a file-system tree of the top
 * unit on the left, add and remove buttons in the middle, and a DestinationSection holding the
 * template containers on the right. Selecting a file, directory or mount on the left and a custom
 * container on the right enables the add button, whose listener passes the chosen file or
 * directory to the destination section. Removal goes through a DeleteAction bound to the
 * destination's selection model. save() hands persistence to the destination section, and
 * isDirty() asks it whether anything changed.
 */
package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.ModelAwareDefaultMutableTreeNode;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FSUnitTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.styled.button.EntitySelectButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.tree.TreeBuilder;
import com.norvatro.templatemanagement.gui.tree.ColumnModelBuilder;
import com.norvatro.templatemanagement.gui.tree.CustomTemplateContainerTreeNode;
import com.norvatro.templatemanagement.gui.tree.TemplateManagementTreeModel;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeColumnModel;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

import org.osgi.service.prefs.BackingStoreException;

/**
 * Window for managing the template containers.
 * <p>
 * Allows the user to add files and directories from the source tree to the
 * selected container and to remove entries from the containers.
 */
public class ManageWindow extends PropertiesWindow {

    /** Logger for this class. */
    private static final Logger logger = Logger.getLogger(ManageWindow.class);

    /** Height of the canvas with the source tree. */
    static final int CANVAS_HEIGHT = 450;

    /**
     * Localized strings used for the title, the labels and the save error notification.
     */
    private IMessages messages;

    /**
     * Assigned by createSourceSection; its selection decides both the add button state and what
     * the add action copies.
     */
    private Tree sourceTree;

    /**
     * Right-hand column that owns the containers being edited; it is also the target of add,
     * delete, save and the dirty check.
     */
    private DestinationSection destinationSection;

    /**
     * Creates the window.
     *
     * @throws BackingStoreException
     *             if the template data cannot be retrieved from the backing
     *             store
     */
    public ManageWindow() throws BackingStoreException {
        // Fetched first because setTitle and every section builder in initComponents read labels
        // from it.
        messages = OsgiServiceLocator
                .getService(IMessagesProvider.class).getMessages();

        setTitle(messages.getString("tool.manage.title"));
        setModal(true);
        setHeight(new Extent(530));
        setWidth(new Extent(800));
        setMovable(false);
        setResizable(false);
        initComponents();
    }

    private void initComponents() throws BackingStoreException {
        // Columns fill left to right in add order: source at half the width, a fixed 100-pixel
        // button strip, and destination at the other half.
        Grid grid = new Grid(3);
        grid.setHeight(new Extent(100, Extent.PERCENT));
        grid.setColumnWidth(0, new Extent(50, Extent.PERCENT));
        grid.setColumnWidth(1, new Extent(100));
        grid.setColumnWidth(2, new Extent(50, Extent.PERCENT));

        Component sourceSection = createSourceSection();
        destinationSection = new DestinationSection();
        // Must come after the two lines above: the button section reads sourceTree, which
        // createSourceSection assigns, and the destination section's selection model.
        Component buttonSection = createButtonSection();
        grid.add(sourceSection);
        grid.add(buttonSection);
        grid.add(destinationSection);
        addToPropertiesPane(grid);
    }

    private Component createButtonSection() {
        Column buttons = new Column();
        buttons.setInsets(new Insets(5, 50));
        ColumnLayoutData buttonsLayout = new ColumnLayoutData();
        buttonsLayout.setAlignment(new Alignment(Alignment.CENTER,
                Alignment.CENTER));

        String selectionString = messages.getString("tool.manage.selection");

        EntitySelectButton addButton = new EntitySelectButton(selectionString,
                1);
        addButton.addActionListener(new AddActionListener());

        // The remove button gets no listener of its own; ButtonActionMapper ties it to the
        // DeleteAction, which works on the destination tree's selection.
        EntitySelectButton removeButton = new EntitySelectButton(
                selectionString, 3);
        DeleteAction deleteAction = new DeleteAction(
                destinationSection.getTreeSelectionModel());
        ButtonActionMapper.connect(removeButton, deleteAction, 3);

        // Only the add button is handed to the state manager, so it alone is enabled and disabled
        // from the two selections.
        ButtonStateManager buttonStateManager = new ButtonStateManager(
                addButton);
        destinationSection.addTreeSelectionListener(buttonStateManager);
        sourceTree.getSelectionModel().addChangeListener(buttonStateManager);
        // Run once by hand so the add button starts in the right state before any selection event
        // arrives; with nothing selected it starts disabled.
        buttonStateManager.stateChanged(new ChangeEvent(sourceTree
                .getSelectionModel()));

        addButton.setLayoutData(buttonsLayout);
        removeButton.setLayoutData(buttonsLayout);
        Label addLabel = new DefaultLabel(messages.getString("tool.manage.add"));
        addLabel.setLayoutData(buttonsLayout);
        buttons.add(addLabel);
        // Struts are fixed vertical gaps: 7 between each label and its button, and 56 between the
        // add and remove groups.
        buttons.add(new Strut(1, 7));
        buttons.add(addButton);
        buttons.add(new Strut(1, 56));
        Label removeLabel = new DefaultLabel(
                messages.getString("tool.manage.remove"));
        removeLabel.setLayoutData(buttonsLayout);
        buttons.add(removeLabel);
        buttons.add(new Strut(1, 7));
        buttons.add(removeButton);
        return buttons;
    }

    /**
     * Listens to selection changes in both trees and recomputes the add button's state from both
     * selections each time, so the order of events from the two trees does not matter.
     */
    private class ButtonStateManager implements ChangeListener {

        private final Button addButton;

        public ButtonStateManager(Button addButton) {
            super();
            this.addButton = addButton;
        }

        public void stateChanged(ChangeEvent evt) {
            ModelAwareDefaultMutableTreeNode destNode = ManageWindow.this.destinationSection
                    .getSelectedNode();
            boolean destCanAdd = false;
            // Add needs a custom container as target; any other destination node, or no selection,
            // leaves the button disabled.
            if (destNode != null) {
                if (destNode instanceof CustomTemplateContainerTreeNode) {
                    destCanAdd = true;
                }
            }
            boolean canAdd = destCanAdd && canAddSource();
            this.addButton.setEnabled(canAdd);
        }

        /**
         * True only for a non-empty source selection whose node is a file, directory or mount; any
         * other node type gives false.
         */
        private boolean canAddSource() {
            TreeSelectionModel sourceSelectionModel = ManageWindow.this.sourceTree
                    .getSelectionModel();
            if (sourceSelectionModel.isSelectionEmpty()) {
                return false;
            }
            DefaultMutableTreeNode selectedNode = getSelectedSourceNode();
            return selectedNode instanceof FileTreeNode
                    || selectedNode instanceof DirectoryTreeNode
                    || selectedNode instanceof MountTreeNode;
        }
    }

    private Component createSourceSection() {
        TitleBar tb = new TitleBar(messages.getString("tool.manage.source.title"), null);
        TitledCanvas tc = new TitledCanvas(tb.getComponent());
        tc.setHeight(new Extent(CANVAS_HEIGHT));

        TreeModel treeModel = createSourceModel();

        ColumnModelBuilder builder = new ColumnModelBuilder();
        builder.setUseName();
        TreeColumnModel columnModel = builder.buildColumnModel();

        this.sourceTree = createTree(treeModel, columnModel);

        this.sourceTree.setWidth(new Extent(100, Extent.PERCENT));
        tc.setContentComponent(this.sourceTree);
        return tc;
    }

    private Tree createTree(TreeModel treeModel,
            TreeColumnModel columnModel) {
        TreeBuilder treeBuilder = new TreeBuilder();
        treeBuilder.setOverviewHeaderEnabled(true);
        // The root node cannot be selected, so the top unit itself never becomes an add source.
        treeBuilder.setRootSelectionEnabled(false);
        return treeBuilder.construct(treeModel, columnModel);
    }

    private TreeModel createSourceModel() {
        Unit topUnit = OsgiServiceLocator
                .getServiceFromTracker(UnitFactory.class).getTopUnit();

        DefaultTreeModel result = new TemplateManagementTreeModel();
        // The tree is rooted at a file-system node for the top unit taken from the UnitFactory
        // service.
        FSUnitTreeNode rootNode = new FSUnitTreeNode(result, topUnit, true,
                true);
        result.setRoot(rootNode);
        return result;
    }

    /**
     * Dirty state lives only in the destination section, so source tree selection has no effect
     * here.
     */
    public boolean isDirty() {
        return this.destinationSection.isDirty();
    }

    /**
     * The callback is told only on success; any exception from the destination save is logged and
     * shown to the user as a notification, and the callback is not called.
     */
    public void save(SaveCallback callback) {
        try {
            this.destinationSection.save();
            callback.succeeded();
        } catch (Exception e) {
            logger.error("Error while saving changes", e);
            (new NotificationMessage(messages.getString("tool.manage.save.error.title"), messages.getString("tool.manage.save.error.message"))).invoke();
        }
    }

    private final class AddActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Reads the source selection at click time; null, meaning nothing is selected, matches
            // no branch and nothing is added.
            DefaultMutableTreeNode sourceNode = getSelectedSourceNode();
            if (sourceNode instanceof FileTreeNode) {
                ManageWindow.this.destinationSection
                        .addFileToSelected(((FileTreeNode) sourceNode)
                                .getFile());
            } else if (sourceNode instanceof DirectoryTreeNode) {
                ManageWindow.this.destinationSection
                        .addDirectoryToSelected(((DirectoryTreeNode) sourceNode)
                                .getDirectory());
            } else if ((sourceNode instanceof MountTreeNode)) {
                // A mount is added as a directory, using the directory behind the mount.
                ManageWindow.this.destinationSection
                        .addDirectoryToSelected(((MountTreeNode) sourceNode)
                                .getMount().getDirectory());
            }

        }

    }

    /**
     * Uses only the selection path's last component, the node actually chosen; returns null when
     * nothing is selected so callers can rely on instanceof checks alone.
     */
    private DefaultMutableTreeNode getSelectedSourceNode() {
        TreeSelectionModel sourceSelectionModel = this.sourceTree
                .getSelectionModel();
        if (sourceSelectionModel.isSelectionEmpty()) {
            return null;
        } else {
            return (DefaultMutableTreeNode) sourceSelectionModel
                    .getSelectionPath().getLastPathComponent();
        }
    }

}
