/*
 * Shows a modal Swing dialog in which the user picks a container from a file-system tree whose
 * nodes load lazily. The root comes from the settings' root provider. Expanding an empty node
 * starts a SwingWorker that fills in its children, with a temporary LoadingNode shown until the
 * worker is done. Start and end of each load are sent to LoadingListeners, which the create-folder
 * action uses to wait for children before adding and editing a new child. selectContainer resolves
 * a string path in the background while a loading box replaces the tree. The select, cancel and
 * Escape paths hide and dispose the dialog and then call the settings' callback.
 */
package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages.AssistantImage;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.FileSystemObjectTreePathHelper;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.AnimatedIcon;
import com.norvatro.swing.InlineLoadingBox;
import com.norvatro.swing.TransparentJButton;
import com.norvatro.swing.WorkerPool;
import com.norvatro.swing.tree.TreeNodeFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventListener;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Dialog zur Auswahl eines Verzeichnisses.
 *
 */
@SuppressWarnings({"InstanceVariableNamingConvention"})
class DirectorySelectorDialog extends JDialog {
    private static final Logger logger = Logger.getLogger(DirectorySelectorDialog.class);
    // Shared by every dialog instance; the renderer puts it on LoadingNode rows in place of a
    // container icon.
    private static final AnimatedIcon LOADING_ICON = new AnimatedIcon(new ImageIcon(AssistantImage.WAIT_SNAKE.getImage()));

    // Holds the LoadingListeners. The notify methods iterate over the array returned by
    // getListeners, so a listener may remove itself during dispatch, as the create-folder listener
    // does.
    private final EventListenerList eventListenerList = new EventListenerList();
    // Kept so RefreshAction can ask for a fresh root later.
    private final DirectorySelectorBuilder.RootProvider rootProvider;
    private JTree tree;
    private DirectorySelectorSettings settings;
    // Replaced together with helper by setRootContainer; after a replacement the tree must be
    // given the new model with setModel.
    private DirectorySelectionTreeModel treeModel;
    private FileSystemObjectTreePathHelper helper;
    // Each worker started by this dialog is submitted here, so cancel() can reach the loads that
    // are still running.
    private WorkerPool workers = new WorkerPool();
    // Used on worker threads by startWorker and objectPathToNodePath to build child nodes for a
    // container.
    private TreeNodeFactory factory;
    // True only while selectContainer's done() sets the selection. During that time the expansion
    // listener starts no loaders for the paths the tree expands.
    private boolean initializing = false;
    // Its viewport switches between the tree and a loading panel while selectContainer runs.
    private JScrollPane scrollPane;

    // ------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------

    /**
     * Konstruktor.
     *
     * @param parentFrame Parent-Frame
     * @param settings Einstellungen
     * @throws FileSystemException wenn ein Fehler beim Erzeugen der Struktur auftritt
     */
    public DirectorySelectorDialog(
        final Frame parentFrame,
        final DirectorySelectorSettings settings) throws FileSystemException {
        super(parentFrame);
        rootProvider = settings.getRootProvider();
        this.settings = settings;
        // settings and factory must be set before the model is built, and the model before
        // initContent, because buildTree creates the JTree on treeModel.
        factory = new AfsTreeNodeFactory();
        // A FileSystemException from getRoot propagates out of the constructor, so no dialog is
        // created.
        setRootContainer(rootProvider.getRoot());

        // Create an action for closing the window by pressing ESC.
        final ActionMap am = getRootPane().getActionMap();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work wherever the focus is inside the
        // dialog.
        final InputMap im = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // A private Object key links the input map entry to the action map entry without clashing
        // with any existing string key.
        final Object windowCloseKey = new Object();
        final KeyStroke windowCloseStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        final Action windowCloseAction = new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Escape runs the same cancel path as the Cancel button: the workers are
                // cancelled, the dialog is disposed and the callback's cancel is called.
                cancel();
            }
        };

        im.put(windowCloseStroke, windowCloseKey);
        am.put(windowCloseKey, windowCloseAction);

        // Modal, so showing the dialog blocks input to the parent until doSelect or cancel hides
        // it.
        setModal(true);
        setAlwaysOnTop(settings.isAlwaysOnTop());
        final JComponent content = initContent(settings.getTopComponent());
        content.setBorder(Borders.DIALOG_BORDER);
        add(content);
    }

    // ------------------------------------------------------------------------
    // Private Methods
    // ------------------------------------------------------------------------

    private void addLoadingListener(final LoadingListener l) {
        eventListenerList.add(LoadingListener.class, l);
    }

    private void removeLoadingListener(final LoadingListener l) {
        eventListenerList.remove(LoadingListener.class, l);
    }

    private void loadingStarted(final DefaultMutableTreeNode node) {
        // Called on the event thread from startWorker before the LoadingNode is added.
        final LoadingListener[] listeners = eventListenerList.getListeners(LoadingListener.class);
        for (LoadingListener l : listeners) {
            l.loadingStarted(node);
        }
    }

    private void loadingDone(final DefaultMutableTreeNode node) {
        // Called from the worker's done() on the event thread, after every outcome, including
        // cancellation and failure.
        final LoadingListener[] listeners = eventListenerList.getListeners(LoadingListener.class);
        for (LoadingListener l : listeners) {
            l.loadingDone(node);
        }
    }

    /**
     * Setzt den Root-Container und erzeugt dazu ein neues Baummodell.
     *
     * @param rootContainer Root-Container
     */
    private void setRootContainer(final FileSystemRootObject rootContainer) {
        // Only the root exists at first; its children load when it is expanded.
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootContainer, true);
        // Resolves string paths against this root. It is replaced with the model so that paths
        // after a refresh map onto the fresh root.
        helper = new FileSystemObjectTreePathHelper(rootContainer);
        treeModel = new DirectorySelectionTreeModel(root, true);
    }

    /**
     * Erzeugt die User-Oberfläche für den Dialog.
     *
     * @return komponente mit der UI für den Dialog
     */
    private JComponent initContent(JComponent topComponent) {
        final CellConstraints cc = new CellConstraints();
        // One growing column at least 50px wide. The rows are top component, related gap, top
        // button bar, related gap, the growing tree row, unrelated gap and the bottom bar, which
        // is why rows 1, 3, 5 and 7 are used below.
        final FormLayout layout = new FormLayout("f:50px:g", "f:p,$rg,f:p,$rg,f:50px:g,$ug,f:p");
        final PanelBuilder pb = new PanelBuilder(layout);

        // The tree must exist before either button bar is built, because CreateDirectoryAction and
        // SelectAction register on its selection model in their constructors.
        final Component treeComponent = buildTree();

        pb.add(topComponent, cc.xy(1, 1));
        pb.add(buildTopButtonBar(), cc.xy(1, 3));

        pb.add(treeComponent, cc.xy(1, 5));
        // The bottom bar sits at the right of its cell and is not stretched.
        pb.add(buildButtonBar(), cc.xy(1, 7, CellConstraints.RIGHT, CellConstraints.TOP));

        return pb.getPanel();
    }

    /**
     * Erzeugt den Baum für den Dialog.
     *
     * @return Baum für den Dialog
     */
    private Component buildTree() {
        tree = new JTree(treeModel) {
            @Override
            public String convertValueToText(final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
                // The text is the loading message for a LoadingNode and the string itself for any
                // other String user object. In all other cases the user object is cast to
                // FileSystemContainerObject and its name is shown.
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                if (node instanceof LoadingNode) {
                    return (String) node.getUserObject();
                }

                if (node.getUserObject() instanceof String) {
                    return node.getUserObject().toString();
                }

                final FileSystemContainerObject containerObject = (FileSystemContainerObject) node.getUserObject();
                return containerObject.getName();
            }

            @Override
            public boolean isPathEditable(final TreePath path) {
                // Both JTree's own check, which requires the tree to be editable, and the dialog's
                // permission check must pass.
                return super.isPathEditable(path) && DirectorySelectorDialog.this.isPathEditable(path);
            }
        };
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(final TreeExpansionEvent event) {

            }

            public void treeExpanded(final TreeExpansionEvent event) {
                // Lazy loading. A node with no children starts a worker. A node that already has
                // children, either loaded ones or a pending LoadingNode, does not. For example,
                // expanding an unloaded node twice quickly starts one worker: the second expansion
                // already sees the LoadingNode.
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();

                // Nothing loads while initializing is set by selectContainer's done().
                if (factory != null && !initializing) {
                    // Node schon geladen?
                    if (node.getChildCount() == 0) {
                        startWorker(factory, node);
                    }
                }
            }
        });
        tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent e) {
                final TreePath selectionPath = tree.getSelectionPath();
                // A selected LoadingNode is put back to the previous lead path; if that path is
                // null, the selection is cleared.
                if (selectionPath != null && selectionPath.getLastPathComponent() instanceof LoadingNode) {
                    tree.getSelectionModel().setSelectionPath(e.getOldLeadSelectionPath());
                }
            }
        });
        tree.setCellRenderer(new ContainerTreeCellRenderer());
        // Editing is needed so a new folder's name can be typed. isPathEditable limits it to
        // permitted containers.
        tree.setEditable(true);
        // Selecting a deep path in selectContainer then also expands its ancestors so the
        // selection is visible.
        tree.setExpandsSelectedPaths(true);

        scrollPane = new JScrollPane(tree);
        return scrollPane;
    }

    /**
     * Startet einen {@link SwingWorker}, der den übergebenen Knoten mit seinen Kindern lädt.
     *
     * @param fac interface zum Holen der Kinderknoten des Knotens {@code node}
     * @param node Knoten, dessen Kinder geholt werden sollen
     */
    private void startWorker(final TreeNodeFactory fac, final DefaultMutableTreeNode node) {
        loadingStarted(node);
        final LoadingNode loadingNode = new LoadingNode();
        // The placeholder makes the node non-empty, so further expansions start no second load,
        // and it shows the spinner row.
        node.add(loadingNode);
        treeModel.nodeStructureChanged(node);

        final SwingWorker<DefaultMutableTreeNode[], Void> worker = new SwingWorker<DefaultMutableTreeNode[], Void>() {
            @Override
            protected DefaultMutableTreeNode[] doInBackground() throws Exception {
                // Runs off the event thread. The node itself is changed only in done(), which runs
                // on the event thread.
                return fac.createChildren(node.getUserObject());
            }

            @Override
            protected void done() {
                try {
                    // The placeholder is removed before get(). After a cancellation or failure the
                    // node has no children again, so a later expansion starts a new load.
                    node.remove(loadingNode);
                    final DefaultMutableTreeNode[] nodes = get();
                    for (final DefaultMutableTreeNode childNode : nodes) {
                        node.add(childNode);
                    }
                    // A single structure notification covers all the children added.
                    treeModel.nodeStructureChanged(node);
                } catch (CancellationException ignore) {
                } catch (InterruptedException ignore) {
                } catch (ExecutionException e) {
                    // A failed load shows the error and closes the whole dialog through cancel().
                    logger.error(e.getMessage(), e);
                    getDialogHelper().showError(e);
                    DirectorySelectorDialog.this.cancel();
                }
                // Outside the try, so listeners hear of every outcome. The create-folder listener
                // waits for exactly this call.
                loadingDone(node);
            }
        };
        worker.execute();
        // Also registered with the pool so cancel() can reach it.
        workers.submit(worker);
    }

    /**
     * Prüft, ob der Pfad {@code path} im Baum veränderbar ist.
     *
     * @param path der Pfad im Baum
     * @return {@code false}, wenn der Pfad nicht veränderbar ist, sonst {@code true}
     */
    private boolean isPathEditable(final TreePath path) {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // LoadingNodes are never editable. Any other node needs the properties-edit permission on
        // its container.
        if (node instanceof LoadingNode) {
            return false;
        }

        final FileSystemContainerObject container = (FileSystemContainerObject) node.getUserObject();
        return container.hasPermissions(WorkplacePermission.FILE_SYSTEM_OBJECT_PROPERTIES_EDIT);
    }

    /**
     * Erzeugt die ButtonBar über dem Baum für den Dialog.
     *
     * @return ButtonBar
     */
    private Component buildTopButtonBar() {
        // Two columns with a gap column between them. col steps by 2 to skip the gap, so if only
        // the refresh link is present it lands in column 1.
        final FormLayout tbLayout = new FormLayout("p, $rg, p", "p");
        final CellConstraints cc = new CellConstraints();
        final DefaultFormBuilder tbBuilder = new DefaultFormBuilder(tbLayout);
        tbBuilder.setOpaque(false);

        int col = 1;
        if (settings.hasNewFolderButton()) {
            final DefaultAction createFolderAction = new CreateDirectoryAction();
            final JXHyperlink btnCreateFolder = new JXHyperlink(createFolderAction);
            btnCreateFolder.setForeground(Color.BLACK);
            tbBuilder.add(btnCreateFolder, cc.xy(col, 1));
            col += 2;
        }

        if (settings.hasRefreshButton()) {
            final DefaultAction refreshAction = new RefreshAction();
            final JXHyperlink btnRefresh = new JXHyperlink(refreshAction);
            btnRefresh.setName("btnRefresh");
            btnRefresh.setForeground(Color.BLACK);
            tbBuilder.add(btnRefresh, cc.xy(col, 1));
        }

        return tbBuilder.getPanel();
    }

    /**
     * Erzeugt die ButtonBar unter dem Baum für den Dialog.
     *
     * @return ButtonBar
     */
    private Component buildButtonBar() {
        final ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.getPanel().setOpaque(false);

        // Gaps go before and between the Select and Cancel buttons.
        builder.addRelatedGap();
        final AbstractAction action = new SelectAction();
        builder.addGridded(new TransparentJButton(action));
        builder.addRelatedGap();

        // The Cancel button takes the same path as Escape.
        final DefaultAction cancelAction = new DefaultAction("general.btn_cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        };
        builder.addGridded(new TransparentJButton(cancelAction));
        return builder.getPanel();
    }

    /**
     * Ausführung des Auswählen-Aktion.
     *
     * @param selectedContainer gewählter Container
     */
    private void doSelect(FileSystemContainerObject selectedContainer) {
        // The dialog is hidden and disposed before the callback runs. Unlike cancel(), this path
        // does not cancel the workers.
        setVisible(false);
        dispose();
        settings.getCallback().select(selectedContainer);
    }

    /**
     * Ausführung des Abbrechen-Aktion.
     */
    private void cancel() {
        // The workers are cancelled before the dialog closes. A cancelled worker's done() ignores
        // the resulting CancellationException.
        workers.cancel(true);

        setVisible(false);
        dispose();
        settings.getCallback().cancel();
    }

    /**
     * Gibt den Pfad {@code objectPath} für den korrespondierenden {@link FileSystemContainerObject} als Pfad für {@link DefaultMutableTreeNode}
     * zurück.
     *
     * @param objectPath Pfad des {@code FileSystemContainerObject}
     * @return Pfad des korrespondierenden {@code DefaultTreeNode}
     * @throws Exception wenn die Kinderknoten nicht geladen werden können
     */
    private TreePath objectPathToNodePath(final TreePath objectPath) throws Exception {
        // Walks down from the model root, taking objectPath's first element as the root. For each
        // later element, it loads the current node's children if it has none, then moves to the
        // child whose user object equals that element. For example, with [root, A, B], root's
        // children load and A matches, then A's children load and B matches, giving root→A→B. If
        // an element matches no child, the walk stays where it is and the returned path ends
        // early.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) treeModel.getRoot();
        FileSystemContainerObject container = (FileSystemContainerObject) parentNode.getUserObject();
        TreePath nodePath = new TreePath(parentNode);
        final Object[] objects = objectPath.getPath();
        for (int i = 1; i < objects.length; i++) {
            final Object object = objects[i];
            if (parentNode.getChildCount() == 0) {
                // Loads synchronously with the same factory used on expansion, since this method
                // runs inside a background worker.
                final DefaultMutableTreeNode[] childNodes = factory.createChildren(container);
                for (final DefaultMutableTreeNode childNode : childNodes) {
                    parentNode.add(childNode);
                }
            } else {
                final List<DefaultMutableTreeNode> children = new LinkedList<>();
                for (int j = 0; j < parentNode.getChildCount(); j++) {
                    final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getChildAt(j);
                    children.add(childNode);
                }
            }

            for (int j = 0; j < parentNode.getChildCount(); j++) {
                final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getChildAt(j);
                // Matching relies on the equals of the container objects, not on their names.
                if (childNode.getUserObject().equals(object)) {
                    parentNode = childNode;
                    nodePath = nodePath.pathByAddingChild(childNode);
                    // The next iteration loads the children of this matched container.
                    container = (FileSystemContainerObject) object;
                    break;
                }
            }
        }
        return nodePath;
    }

    /**
     * Selektiert den Pfad {@code selectionPath} im Verzeichnis-Baum.
     *
     * @param selectionPath zu selektierender Pfad
     */
    void selectContainer(String selectionPath) {
        // Replaces the tree with a loading box. The finally block in done() puts the tree back
        // after every outcome, including an early return.
        initializingStarted();
        final SwingWorker<TreePath, Void> worker = new SwingWorker<TreePath, Void>() {
            @Override
            protected TreePath doInBackground() throws Exception {
                final TreePath tp = helper.toTreePath(selectionPath);
                // A string path that the helper cannot resolve selects nothing.
                if (tp == null) {
                    return null;
                }

                return objectPathToNodePath(tp);
            }

            @Override
            protected void done() {
                try {
                    final TreePath path = get();
                    if (path == null) {
                        return;
                    }

                    // Baum aktualisieren.
                    treeModel.nodeStructureChanged((TreeNode) treeModel.getRoot());
                    // The flag is set only around setSelectionPath, so expansions caused by
                    // selecting start no loaders.
                    initializing = true;
                    tree.setSelectionPath(path);
                    initializing = false;
                } catch (CancellationException ignore) {
                } catch (InterruptedException ignore) {
                } catch (ExecutionException e) {
                    logger.error(e, e);
                    getDialogHelper().showError(e);
                    // A failure while resolving the path closes the dialog.
                    DirectorySelectorDialog.this.cancel();
                } finally {
                    initializingDone();
                }
            }
        };
        worker.execute();
        workers.submit(worker);
    }

    /**
     * Kollabiert / Expandiert den Root-Knoten im Verzeichnisbaum.
     */
    void expandRoot() {
        final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
        final TreePath treePath = new TreePath(rootNode.getPath());
        // Collapsing first makes expandPath fire a treeExpanded event even if the root was already
        // open. That starts a load if the root has no children yet.
        tree.collapsePath(treePath);
        tree.expandPath(treePath);
    }

    /**
     * Zeigt während des Initialisierens eine Ladeanzeige anstelle des Baums.
     */
    private void initializingStarted() {
        final JPanel panel = new JPanel();
        panel.add(new InlineLoadingBox(), BorderLayout.WEST);
        scrollPane.setViewportView(panel);
    }

    /**
     * Muss aufgerufen werden, wenn das Initialisieren des Dialogs beendet wurde.
     * Sonst bleibt der Dialog immer in der Wartezeit.
     */
    private void initializingDone() {
        // Without this call the loading box would stay in place of the tree.
        scrollPane.setViewportView(tree);
    }

    /**
     * Liefert den vom Benutzer ausgewählten Knoten.
     *
     * @return der ausgewählte Knoten
     */
    private FileSystemContainerObject getSelectedContainer() {
        final TreePath selectionPath = tree.getSelectionPath();
        // Returns null when nothing is selected. Otherwise it assumes the selected node holds a
        // container.
        return selectionPath == null ? null
            : (FileSystemContainerObject) ((DefaultMutableTreeNode) selectionPath.getLastPathComponent()).getUserObject();
    }

    private LocalizedDialogHelper getDialogHelper() {
        // The helper is looked up from the ServiceLocator on each call rather than stored.
        return ServiceLocator.getService(LocalizedDialogHelper.class);
    }

    // ------------------------------------------------------------------------
    // Inner Classes
    // ------------------------------------------------------------------------

    private interface LoadingListener extends EventListener {
        /**
         * Wird ausgeführt, wenn das Laden des Knotens {@code node} gestartet wurde.
         *
         * @param node Knoten, dessen Laden gestartet wurde
         */
        void loadingStarted(final DefaultMutableTreeNode node);

        /**
         * Wird ausgeführt, wenn das Laden des Knotens {@code node} beendet wurde.
         *
         * @param node Knoten, dessen Laden beendet wurde
         */
        void loadingDone(final DefaultMutableTreeNode node);
    }

    private final class CreateDirectoryAction extends DefaultAction implements TreeSelectionListener {
        /**
         * The selected container must hold all of these permissions for the action to be enabled.
         */
        private final Permission[] REQUIRED_PERMS =
            {
                WorkplacePermission.DIRECTORY_ADD
            };

        private CreateDirectoryAction() {
            super("filedialog.createfolder", AssistantImage.FILE_DIALOG_FOLDER_NEW);

            // Registers on the tree's selection model, so the tree must already exist. The action
            // stays disabled until a permitted container is selected.
            tree.getSelectionModel().addTreeSelectionListener(this);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final TreePath selectionPath = tree.getSelectionPath();
            if (selectionPath == null) {
                return;
            }

            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
            // Lets the node take the new child and be expanded even if it was built as a leaf.
            node.setAllowsChildren(true);

            // Waits until the selected node has finished loading, then adds an empty child through
            // the model and starts editing its name. DefaultMutableTreeNode does not override
            // equals, so the check matches this exact node.
            final LoadingListener loadingListener = new LoadingListener() {
                public void loadingStarted(final DefaultMutableTreeNode node) {
                }

                public void loadingDone(final DefaultMutableTreeNode node2) {
                    if (!node.equals(node2)) {
                        return;
                    }

                    try {
                        // The listener removes itself first, so it runs once even if the same node
                        // loads again later.
                        removeLoadingListener(this);
                        final TreePath newPath = treeModel.addEmptyChild(selectionPath);
                        tree.startEditingAtPath(newPath);
                    } catch (FileSystemException ex1) {
                        logger.error(ex1, ex1);
                        getDialogHelper().showError("opendialog.addfolder.error.title", "opendialog.addfolder.error.message", ex1);
                    }
                }
            };
            // noLoaderStarts: expanding will start no worker, either because the node is already
            // expanded (no event fires) or because it has children (the expansion listener skips
            // it). loadingNow: a leading LoadingNode means a worker is pending whose done() will
            // call the listener. An unloaded collapsed node leaves both false; a loaded node gives
            // true and false; a node still loading gives true and true.
            final boolean noLoaderStarts = tree.isExpanded(selectionPath) || node.getChildCount() > 0;
            final boolean loadingNow = node.getChildCount() > 0 && node.getFirstChild() instanceof LoadingNode;
            addLoadingListener(loadingListener);

            // Expanding starts a worker through the expansion listener only when the node has no
            // children yet. Otherwise the listener is run directly, unless a load is still running.
            tree.expandPath(selectionPath);
            if (noLoaderStarts && !loadingNow) {
                loadingListener.loadingDone(node);
            }
        }

        public void valueChanged(final TreeSelectionEvent e) {
            // Events for LoadingNode paths are ignored; the tree's own listener reverts that
            // selection.
            if (e.getPath().getLastPathComponent() instanceof LoadingNode) {
                return;
            }

            if (tree.getSelectionCount() == 0) {
                setEnabled(false);
                return;
            }

            final FileSystemContainerObject selectedContainer = getSelectedContainer();
            // Enabled only if the selected container grants DIRECTORY_ADD.
            setEnabled(selectedContainer.hasPermissions(REQUIRED_PERMS));
        }
    }

    private class RefreshAction extends DefaultAction {

        private RefreshAction() {
            super("filedialog.refresh", AssistantImage.REFRESH);
        }

        @Override
        public void actionPerformed(final ActionEvent evt) {
            final TreePath previousSelectionPath = tree.getSelectionPath();
            // The selection is turned into a string path before the model is replaced, because the
            // old nodes will not exist in the new model.
            String stringPath = previousSelectionPath == null ? null : helper.toStringPath(previousSelectionPath);

            try {
                // A fresh root builds a new model and helper, which the tree must then be given.
                // The previous selection is restored asynchronously through selectContainer, and a
                // FileSystemException is rethrown as an unchecked exception.
                setRootContainer(rootProvider.getFreshRoot());
                tree.setModel(treeModel);
                if (stringPath != null) {
                    selectContainer(stringPath);
                }
            } catch (FileSystemException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private final class SelectAction extends AbstractAction implements TreeSelectionListener {
        private SelectAction() {
            // The button text comes from the settings. Like the create action, it listens to the
            // tree's selection and starts disabled.
            super(settings.getSelectButtonText());
            tree.getSelectionModel().addTreeSelectionListener(this);
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent e) {
            final FileSystemContainerObject selectedContainer = getSelectedContainer();
            // Does nothing if the selection vanished between enabling and clicking.
            if (selectedContainer != null) {
                doSelect(selectedContainer);
            }
        }

        @Override
        public void valueChanged(final TreeSelectionEvent e) {
            if (e.getPath().getLastPathComponent() instanceof LoadingNode) {
                return;
            }

            if (tree.getSelectionCount() == 0) {
                setEnabled(false);
                return;
            }

            final FileSystemContainerObject selectedDir = getSelectedContainer();
            // The callback decides which containers may be chosen.
            setEnabled(settings.getCallback().canSelect(selectedDir));
        }
    }

    private final class ContainerTreeCellRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row,
            final boolean hasFocus) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            // The text still comes from the tree's convertValueToText through the superclass. Only
            // the icon is changed here.
            final JLabel l = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (node instanceof LoadingNode) {
                l.setIcon(LOADING_ICON);
                return l;
            }

            final FileSystemContainerObject containerObject = (FileSystemContainerObject) node.getUserObject();
            // The settings' icon provider supplies a small icon for each container, and a new
            // ImageIcon wraps it on every render.
            final Image fsoIcon = settings.getIconProvider().getFileSystemObjectIcon(containerObject, Icon.ImageSize.SMALL);
            l.setIcon(new ImageIcon(fsoIcon));
            return l;
        }
    }
}
