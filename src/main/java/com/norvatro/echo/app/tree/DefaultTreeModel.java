package com.norvatro.echo.app.tree;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.extras.app.tree.AbstractTreeModel;

/**
 * Tree model over TreeNodes with one column whose value is the node itself. Changes made
 * through the model are reported to its listeners; changes made on the nodes directly must be
 * reported through nodeChanged, nodesWereInserted, nodesWereRemoved or nodeStructureChanged.
 */
public class DefaultTreeModel extends AbstractTreeModel {

    private TreeNode root;

    public DefaultTreeModel(TreeNode root) {
        this.root = root;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    /**
     * Replaces the root; listeners are told the whole structure changed.
     */
    public void setRoot(TreeNode root) {
        this.root = root;
        if (root != null) {
            nodeStructureChanged(root);
        }
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || child == null) {
            return -1;
        }
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((TreeNode) node).isLeaf();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    /**
     * The node itself, rendered through its toString.
     */
    @Override
    public Object getValueAt(Object node, int column) {
        return node;
    }

    /**
     * Inserts the child into the parent at the given index and tells the listeners.
     */
    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        parent.insert(newChild, index);
        nodesWereInserted(parent, new int[] { index });
    }

    /**
     * Removes the node from its parent and tells the listeners.
     */
    public void removeNodeFromParent(MutableTreeNode node) {
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        if (parent == null) {
            throw new IllegalArgumentException("node does not have a parent");
        }
        int index = parent.getIndex(node);
        parent.remove(index);
        nodesWereRemoved(parent, new int[] { index }, new Object[] { node });
    }

    /**
     * Reports that the node's value (its user object) changed.
     */
    public void nodeChanged(TreeNode node) {
        if (node == null) {
            return;
        }
        TreeNode parent = node.getParent();
        if (parent != null) {
            int index = parent.getIndex(node);
            if (index != -1) {
                fireTreeNodesChanged(this, getPathToRoot(parent), new int[] { index }, new Object[] { node });
            }
        } else if (node == root) {
            fireTreeNodesChanged(this, getPathToRoot(node), null, null);
        }
    }

    /**
     * Reports children inserted into the node at the given indices.
     */
    public void nodesWereInserted(TreeNode node, int[] childIndices) {
        if (node == null || childIndices == null || childIndices.length == 0) {
            return;
        }
        Object[] newChildren = new Object[childIndices.length];
        for (int i = 0; i < childIndices.length; i++) {
            newChildren[i] = node.getChildAt(childIndices[i]);
        }
        fireTreeNodesInserted(this, getPathToRoot(node), childIndices, newChildren);
    }

    /**
     * Reports children removed from the node; they were at the given indices.
     */
    public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
        if (node == null || childIndices == null) {
            return;
        }
        fireTreeNodesRemoved(this, getPathToRoot(node), childIndices, removedChildren);
    }

    /**
     * Reports that everything below the node may have changed.
     */
    public void nodeStructureChanged(TreeNode node) {
        if (node == null) {
            return;
        }
        fireTreeStructureChanged(this, getPathToRoot(node), null, null);
    }

    /**
     * The nodes from the root down to the given node.
     */
    protected TreeNode[] getPathToRoot(TreeNode node) {
        List<TreeNode> path = new ArrayList<>();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            path.add(0, n);
            if (n == root) {
                break;
            }
        }
        return path.toArray(new TreeNode[path.size()]);
    }
}
