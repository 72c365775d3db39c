/*
 * Shows groups of items as collapsible task panes, each holding a tree of that group's items with
 * its root hidden. Tree clicks and item activation requests both go through activate, where
 * will-activate listeners can veto. Otherwise activation expands only the active item's group,
 * clears the old group's tree selection, selects the new item and fires activated listeners. Three
 * maps link groups to panes and trees and items to tree nodes. List-data and property listeners on
 * groups and items keep the trees in step. A group must be added before its items can be
 * activated, since activation throws when the group has no pane.
 */
package com.norvatro.assistant.ui.main;

import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.main.api.InlineItemDescriptor;
import com.norvatro.assistant.ui.main.api.ItemActivationEvent;
import com.norvatro.assistant.ui.main.api.ItemRequestActivationListener;
import com.norvatro.assistant.ui.main.api.MainItemUserObject;
import com.norvatro.swing.EDTHelper;
import com.norvatro.swing.SwingUtil;
import com.norvatro.swingx.plaf.AssistantLookAndFeelAddons;
import com.norvatro.swingx.plaf.AssistantTaskPaneUI;
import com.norvatro.util.EqualsHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

/**
 * This class encapsulates a jdesktop.swingx.JXTaskPaneContainer and several
 * jdesktop.swingx.JXTaskPanes that are created for each group of items that
 * are to be added.
 */
public class TaskPane extends JPanel {

    private static final Logger logger = Logger.getLogger(TaskPane.class);

    /**
     * The root component of the task pane.
     */
    private JXTaskPaneContainer container;

    /**
     * Keyed by group, meaning the item's ancestor at level 1. addItemGroup fills this map and
     * groupToTreeMap together, and removeItemGroup empties both together.
     */
    private Map<ItemDescriptor, JXTaskPane> groupToTaskPaneMap =
            new HashMap<ItemDescriptor, JXTaskPane>();
    private Map<ItemDescriptor, JTree> groupToTreeMap =
            new HashMap<ItemDescriptor, JTree>();
    /**
     * An inline item maps to its parent's node rather than to a node of its own, so several items
     * can share one value here.
     */
    private Map<ItemDescriptor, DefaultMutableTreeNode> itemToNodeMap =
            new HashMap<ItemDescriptor, DefaultMutableTreeNode>();
    /**
     * The active item, or null when nothing is active; it is only replaced inside
     * activateInternal.
     */
    private ItemDescriptor currentItem;

    /**
     * A tree to deselect in listener.
     */
    private JTree treeToDeselect;

    /**
     * Holds both will-activate and activated listeners; dispose swaps in a fresh list so that no
     * listener hears the teardown.
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Listens for selections in task pane trees and activates each
     * selected item.
     */
    private TreeSelectionListener listener = new TreeSelectionListener() {
        // A removal event from the tree that activateInternal just cleared is ignored once. Any
        // other removal restores the current item's selection, so the user cannot simply deselect
        // the active item.
        public void valueChanged(TreeSelectionEvent e) {
            if (!e.isAddedPath()) {
                if (e.getSource() == treeToDeselect) {
                    treeToDeselect = null;
                } else {
                    resetSelection(null);
                }
                return;
            }

            // Every visible node carries an ItemDescriptor; the root has a null user object but is
            // hidden.
            Object userObject =
                    ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
            ItemDescriptor item = (ItemDescriptor)userObject;
            activate(item);
        }
    };

    /**
     * One handler instance serves every group and item; getNode uses the event source to find the
     * tree node the children belong to.
     */
    private ListDataListener itemChildHandler = EDTHelper.createEDTSafeProxy(ListDataListener.class,
            new ItemChildHandler());
    private PropertyChangeListener itemChangeHandler =
            EDTHelper.createEDTSafeProxy(PropertyChangeListener.class,
            new PropertyChangeListener() {
                // Only the changed item's node is refreshed, so the renderer re-reads its title;
                // for an inline item this refreshes its parent's node.
                public void propertyChange(PropertyChangeEvent evt) {
                    ItemDescriptor item = (ItemDescriptor) evt.getSource();
                    getTreeModel(item).nodeChanged(itemToNodeMap.get(item));
                }
            });

    /**
     * Requests raised through an item's user object take the same vetoable path as a tree click.
     */
    private ItemRequestActivationListener itemRequestActivationHandler =
            new ItemRequestActivationListener() {
                public void itemRequestActivation(ItemActivationEvent event) {
                    activate(event.getNewItem());
                }
            };

    public TaskPane() {
        try {
            // Set AssistantLookAndFeelAddons before loading JXTaskPane
            LookAndFeelAddons.setAddon(AssistantLookAndFeelAddons.class);
            // Load JXTaskPane into memory and assign TaskPaneUI for it
            Class.forName(JXTaskPane.class.getName());
            UIManager.put("swingx/TaskPaneUI", AssistantTaskPaneUI.class.getName());
        } catch (Exception e) {
            // A failure here is only printed, and the container below is still built.
            e.printStackTrace();
        }
        container = new JXTaskPaneContainer();
        container.setBackground(Color.white);
        container.setBorder(null);
        setLayout(new BorderLayout());
        // BorderLayout without a constraint puts the container in the center, so it fills the
        // panel.
        add(container);
    }

    /**
     * Reactivating the current item does nothing. A veto leaves all state unchanged:
     * resetSelection clears the click in the target tree and reselects the current item. For
     * example, with A active in G1, a vetoed click on B in G2 clears G2's tree and selects A again
     * in G1.
     */
    public void activate(ItemDescriptor item) {
        if (EqualsHelper.equals(item, currentItem)) {
            return;
        }

        try {
            // Listeners run in listener-list order, and the first one that throws a veto stops the
            // rest.
            fireItemWillActivate(item);
        } catch (ActivateVetoException e) {
            resetSelection(item);
            return;
        }
        activateInternal(item);
    }

    /**
     * Applies an activation with no veto check; removeItem also calls it directly when the active
     * item disappears.
     */
    private void activateInternal(ItemDescriptor item) {
        // The group is the item's ancestor at level 1. A null item has no group.
        ItemDescriptor group = item == null ? null : getGroup(item);
        if (item != null && group == null) {
            throw new NullPointerException("group");
        }

        if (item != null) {
            // A group that was never added through addItemGroup has no pane, and activation fails
            // here.
            JXTaskPane taskPane = groupToTaskPaneMap.get(group);
            if (taskPane == null) {
                throw new NullPointerException("taskPane");
            }
            taskPane.setExpanded(true);
        }

        // collapse other groups
        Set<Map.Entry<ItemDescriptor, JXTaskPane>> groups = groupToTaskPaneMap.entrySet();
        // Keys are compared by identity. When item is null, no group is skipped, so every pane
        // collapses.
        for (Map.Entry<ItemDescriptor, JXTaskPane> entry : groups) {
            if (item != null &&
                    entry.getKey() == group) {
                continue;
            }
            entry.getValue().setExpanded(false);
        }

        // treeToDeselect is set before the selection is cleared because currentItem is still the
        // old item at that point. Without the flag, the listener's resetSelection would put the
        // old path straight back.
        if (currentItem != null) {
            ItemDescriptor currentGroup = getGroup(currentItem);
            if (item == null || group != currentGroup) {
                treeToDeselect = groupToTreeMap.get(currentGroup);
                if (treeToDeselect != null) {
                    treeToDeselect.setSelectionPath(null);
                }
            }
        }

        // currentItem must change before resetSelection runs, so that it selects the new item's
        // path instead of the old one.
        ItemDescriptor oldItem = currentItem;
        currentItem = item;

        // nullify selection in other groups
        resetSelection(null);

        // The event carries the previous item, which may be null on first activation.
        fireItemActivated(oldItem, item);
    }

    private ItemDescriptor getGroup(ItemDescriptor item) {
        return item.getAncestorAt(1);
    }

    /**
     * Returns null for an item with no node; an inline item yields its parent's path.
     */
    private TreePath getPathFor(ItemDescriptor item) {
        DefaultMutableTreeNode node = itemToNodeMap.get(item);
        if (node == null) {
            return null;
        }
        return new TreePath(node.getPath());
    }

    /**
     * Will-activate listeners may throw ActivateVetoException to stop an activation.
     */
    public void addItemWillActivateListener(ItemWillActivateListener l) {
        listenerList.add(ItemWillActivateListener.class, l);
    }

    public void removeItemWillActivateListener(ItemWillActivateListener l) {
        listenerList.remove(ItemWillActivateListener.class, l);
    }

    public void addItemActivatedListener(ItemActivationListener l) {
        listenerList.add(ItemActivationListener.class, l);
    }

    public void removeItemActivatedListener(ItemActivationListener l) {
        listenerList.remove(ItemActivationListener.class, l);
    }

    private void fireItemWillActivate(ItemDescriptor item) throws ActivateVetoException {
        // The old item in the event is the current item at the moment of the attempt.
        ItemActivationEvent e = new ItemActivationEvent(this, currentItem, item);
        ItemWillActivateListener[] listeners = listenerList.getListeners(ItemWillActivateListener.class);
        for (ItemWillActivateListener l : listeners) {
            l.itemWillActivate(e);
        }
    }

    private void fireItemActivated(ItemDescriptor oldItem, ItemDescriptor item) {
        ItemActivationEvent e = new ItemActivationEvent(this, oldItem, item);
        ItemActivationListener[] listeners = listenerList.getListeners(ItemActivationListener.class);
        for (ItemActivationListener l : listeners) {
            l.itemActivated(e);
        }
    }

    /**
     * Clears the target item's group tree, then reselects the current item. When both items share
     * a group, the second call wins. Reselecting fires an added-path event for currentItem, which
     * activate ignores as unchanged. Throws if either group has no tree.
     */
    private void resetSelection(ItemDescriptor item) {
        if (item != null) {
            groupToTreeMap.get(getGroup(item)).setSelectionPath(null);
        }
        if (currentItem != null) {
            groupToTreeMap.get(getGroup(currentItem)).setSelectionPath(getPathFor(currentItem));
        }
    }

    /**
     * Also listens on the group, so later added, removed or changed children update its tree.
     */
    public void addItemGroup(ItemDescriptor group) {
        logger.debug("add item group <" + group + "> to taskpane " + hashCode());
        JXTaskPane taskPane = new JXTaskPane();
        taskPane.setTitle(group.getTitle());
        taskPane.setIcon(group.getIcon());

        JTree tree = createTree(group);
        taskPane.add(tree);

        logger.debug("groups before adding: " + groupToTreeMap.keySet());
        // The tree enters the map only after createTree has built its model. While the model is
        // built, getTreeModel finds no tree, so addItem skips model notification and expansion for
        // those nodes.
        groupToTreeMap.put(group, tree);
        logger.debug("groups after adding: " + groupToTreeMap.keySet());
        groupToTaskPaneMap.put(group, taskPane);

        container.add(taskPane);

        group.addItemListener(itemChildHandler);
    }

    /**
     * Items are removed first, which may move activation elsewhere, and only then are the pane and
     * tree dropped and the group disposed.
     */
    private void removeItemGroup(ItemDescriptor group) {
        logger.debug("remove item group <" + group + "> from taskpane " + hashCode());
        for (ItemDescriptor item : group.getItems()) {
            removeItem(item);
        }

        container.remove(groupToTaskPaneMap.remove(group));
        groupToTreeMap.remove(group);

        group.removeItemListener(itemChildHandler);
        group.dispose();
    }

    private JTree createTree(ItemDescriptor group) {
        TreeModel model = createTreeModel(group);
        JTree tree = new ItemDescriptorTree(model);

        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setRootVisible(false);
        // The root is hidden, so it must be expanded for the group's top-level items to show; root
        // handles let them be expanded too.
        tree.expandPath(new TreePath(model.getRoot()));
        tree.setShowsRootHandles(true);
        tree.setOpaque(false);
        tree.setCellRenderer(new ItemDescriptorRenderer());

        // Single selection matches the single current item.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        tree.addTreeSelectionListener(listener);

        return tree;
    }

    private TreeModel createTreeModel(ItemDescriptor group) {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
        addItems(rootNode, group.getItems());

        return new DefaultTreeModel(rootNode);
    }

    private <T extends MainItemUserObject> void addItems(DefaultMutableTreeNode treeNode,
                                                         List<? extends ItemDescriptor> items) {
        for (ItemDescriptor item : items) {
            // An index of -1 makes addItem append after the existing children.
            addItem(treeNode, item, -1);
        }
    }

    private void addItem(DefaultMutableTreeNode treeNode, ItemDescriptor item, int index) {
        DefaultMutableTreeNode itemNode;
        if (item instanceof InlineItemDescriptor) {
            itemNode = treeNode;
        } else {
            itemNode = new DefaultMutableTreeNode(item);
            if (index == -1) {
                index = treeNode.getChildCount();
            }
            treeNode.insert(itemNode, index);

            DefaultTreeModel model = getTreeModel(item);
            if (model != null) {
                // Notify only when the tree already exists; the index is read back from the node
                // rather than reused.
                model.nodesWereInserted(treeNode, new int[]{treeNode.getIndex(itemNode)});
            }
        }

        itemToNodeMap.put(item, itemNode);

        item.addPropertyChangeListener(itemChangeHandler);

        // Children are added recursively before this item starts listening for child changes.
        addItems(itemNode, item.getItems());
        item.addItemListener(itemChildHandler);

        // The item's user object must be a MainItemUserObject, or this cast fails.
        getUserObject(item).addRequestActivationListener(itemRequestActivationHandler);

        // Expands the parent so that the new node is visible.
        JTree tree = groupToTreeMap.get(getGroup(item));
        if (tree != null) {
            tree.expandPath(new TreePath(itemNode.getPath()).getParentPath());
        }
    }

    private void removeItems(List<? extends ItemDescriptor> items) {
        for (ItemDescriptor item : items) {
            removeItem(item);
        }
    }

    /**
     * Removing the active item first moves activation, without a veto, to the item chosen by
     * getItemToActivateForRemoved. This runs through SwingUtil.invokeAndWaitSilent and happens
     * before any listener is detached or any node is removed.
     */
    private void removeItem(ItemDescriptor item) {
        logger.debug("remove item: " + item);
        ItemDescriptor parentItem = item.getParent();
        logger.debug("from parent: " + parentItem);
        if(item.equals(currentItem)) {
            final ItemDescriptor newItem = getItemToActivateForRemoved(item);
            SwingUtil.invokeAndWaitSilent(new Runnable() {
                public void run() {
                    activateInternal(newItem);
                }
            });
        }

        item.removeItemListener(itemChildHandler);
        item.removePropertyChangeListener(itemChangeHandler);
        getUserObject(item).removeRequestActivationListener(itemRequestActivationHandler);

        DefaultMutableTreeNode node = itemToNodeMap.remove(item);

        // Descendants are removed depth-first, before this item's own node leaves the model.
        removeItems(item.getItems());

        // An inline item's mapped node is its parent's node, so removing it from the model would
        // drop the parent.
        if (!InlineItemDescriptor.class.isAssignableFrom(item.getClass()) &&
                node != null) {
            DefaultTreeModel treeModel = getTreeModel(item);
            if (treeModel == null) {
                logger.debug("tree model cannot be found for parent of removed item, map: <" + groupToTreeMap.keySet() + ">");
                logger.debug("group of item: " + getGroup(item));
                logger.debug("taskpane: " + hashCode());
            } else {
                treeModel.removeNodeFromParent(node);
            }
        }

        item.dispose();
    }

    /**
     * Prefers the parent: removing C under B activates B. With no parent, it picks the first other
     * item in the group. If none is left it returns null, and activateInternal then collapses
     * every pane.
     */
    private ItemDescriptor getItemToActivateForRemoved(ItemDescriptor removedItem) {
        ItemDescriptor item = removedItem.getParent();
        if (item != null) {
            return item;
        }

        List<? extends ItemDescriptor> groupItems = getGroup(removedItem).getItems();
        for (ItemDescriptor groupItem : groupItems) {
            if (groupItem.equals(removedItem)) {
                continue;
            }
            return groupItem;
        }

        // there is no other item in the group
        return null;
    }

    /**
     * Returns null while a group's tree is still being built or after the group was removed.
     */
    private DefaultTreeModel getTreeModel(ItemDescriptor item) {
        JTree tree = groupToTreeMap.get(getGroup(item));
        if (tree == null) {
            logger.debug("tree is null for item: <" + item + ">, return null");
            return null;
        }
        return (DefaultTreeModel) tree.getModel();
    }

    public void dispose() {
        // Replacing the list first means no listener is told about the removals or the final
        // activation.
        listenerList = new EventListenerList();

        // Copy the keys because removeItemGroup removes entries from the map while the loop runs.
        ArrayList<ItemDescriptor> tempList =
                new ArrayList<ItemDescriptor>(groupToTaskPaneMap.keySet());
        for (ItemDescriptor group : tempList) {
            removeItemGroup(group);
        }
        currentItem = null;

        activate(null);
    }

    private MainItemUserObject getUserObject(ItemDescriptor item) {
        return (MainItemUserObject) item.getUserObject();
    }

    /**
     * This JTree shows item descriptors with a fixed preferred width and a hand
     * cursor while the mouse is over an item.
     */
    private static final class ItemDescriptorTree extends JTree {
        /**
         * Shows a hand cursor only over rows that hold a node; a null cursor elsewhere falls back
         * to the parent's cursor.
         */
        public ItemDescriptorTree(TreeModel model) {
            super(model);

            addMouseMotionListener(new MouseInputAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    Point point = e.getPoint();
                    TreePath path = getPathForLocation((int) point.getX(), (int) point.getY());
                    if (path == null) {
                        setCursor(null);
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                }
            });
        }

        public String convertValueToText(Object value, boolean selected, boolean expanded,
                                         boolean leaf, int row, boolean hasFocus) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            ItemDescriptor item = (ItemDescriptor)node.getUserObject();
            // The hidden root carries no item, so it renders as this fixed text.
            if (item == null) {
                return "null";
            }
            return item.getTitle();
        }

        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            // A fixed preferred width of 50 keeps long titles from widening the pane. The maximum
            // size below equals the preferred size, so the tree is not reported as able to grow
            // past it.
            dim.width = 50;
            return dim;
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }
    }

    /**
     * This class paints item descriptors in the tree and sets a tooltip with
     * the item title.
     */
    private final class ItemDescriptorRenderer extends DefaultTreeCellRenderer {
        private ItemDescriptorRenderer() {
            // Null colors let the non-opaque tree's background show through selected and
            // unselected cells alike.
            setBackgroundSelectionColor(null);
            setBackgroundNonSelectionColor(null);
            setBorderSelectionColor(null);
            setTextSelectionColor(null);

            ImageIcon icon = new ImageIcon(AssistantImages.AssistantImage.MAINFRAME_TREE_ITEM.getImage());

            // One icon for leaf, closed and open states, so items look the same whether or not
            // they have children.
            setLeafIcon(icon);
            setClosedIcon(icon);
            setOpenIcon(icon);
        }

        public Color getBackground() {
            return null;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // The size is measured in bold plus 3 pixels and fixed, so the cell does not change
            // width when selection switches it to bold.
            Font font = getFont();
            Font boldFont = font.deriveFont(Font.BOLD);
            Font plainFont = font.deriveFont(Font.PLAIN);
            // size the cell for the bold font so selecting it does not clip the text
            setFont(boldFont);
            Dimension dim = getUI().getPreferredSize(this);
            dim.width += 3;
            setPreferredSize(dim);
            setFont(plainFont);

            // selected is set by the superclass call above for this cell.
            if (selected) {
                setFont(boldFont);
            } else {
                setFont(plainFont);
            }

            // The full title goes in the tooltip because the narrow tree width can cut the text
            // off.
            setToolTipText(getText());

            return this;
        }
    }

    /**
     * Mirrors list changes of a group or item into the tree, using the event's index range, both
     * ends inclusive.
     */
    private class ItemChildHandler implements ListDataListener {
        public void contentsChanged(ListDataEvent e) {
            DefaultMutableTreeNode node = getNode(e);
            ItemDescriptor container = (ItemDescriptor) e.getSource();
            // Each changed index is handled by removing the child at that index and adding it
            // again at the same position.
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                ItemDescriptor child = container.getItem(i);
                removeItem(child);
                addItem(node, child, i);
            }
        }

        public void intervalAdded(ListDataEvent e) {
            DefaultMutableTreeNode node = getNode(e);
            ItemDescriptor container = (ItemDescriptor) e.getSource();
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                ItemDescriptor child = container.getItem(i);
                addItem(node, child, i);
            }
        }

        public void intervalRemoved(ListDataEvent e) {
            DefaultMutableTreeNode node = getNode(e);
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                // Always index0, because each removal shifts the later nodes down. Removing
                // indices 2 to 4 takes the child at index 2 three times.
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(e.getIndex0());
                ItemDescriptor child = (ItemDescriptor) childNode.getUserObject();
                removeItem(child);
            }
        }

        /**
         * A group, at level 1, owns its tree's root node; deeper items use their mapped node.
         * Level 0 is not handled.
         */
        private DefaultMutableTreeNode getNode(ListDataEvent e) {
            ItemDescriptor userObject = (ItemDescriptor) e.getSource();
            if (userObject.getLevel() == 0) {
                throw new NotImplementedException();
            } else if (userObject.getLevel() == 1) {
                return (DefaultMutableTreeNode) groupToTreeMap.get(userObject).getModel().getRoot();
            } else {
                return itemToNodeMap.get(userObject);
            }
        }
    }
}
