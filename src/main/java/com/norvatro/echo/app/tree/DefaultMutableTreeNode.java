package com.norvatro.echo.app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * General purpose tree node holding a user object, a parent and an ordered list of children.
 * A node that does not allow children refuses to get any.
 */
public class DefaultMutableTreeNode implements MutableTreeNode {

    private MutableTreeNode parent;
    private final List<TreeNode> children;
    private Object userObject;
    protected boolean allowsChildren;

    public DefaultMutableTreeNode() {
        this(null);
    }

    public DefaultMutableTreeNode(Object userObject) {
        this(userObject, true);
    }

    public DefaultMutableTreeNode(Object userObject, boolean allowsChildren) {
        this.userObject = userObject;
        this.allowsChildren = allowsChildren;
        this.children = new ArrayList<>();
    }

    /**
     * Inserts the child at the given index, removing it from its former parent first.
     */
    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {
        if (!allowsChildren) {
            throw new IllegalStateException("node does not allow children");
        }
        if (newChild == null) {
            throw new IllegalArgumentException("new child is null");
        }
        if (isNodeAncestor(newChild)) {
            throw new IllegalArgumentException("new child is an ancestor");
        }
        MutableTreeNode oldParent = (MutableTreeNode) newChild.getParent();
        if (oldParent != null) {
            oldParent.remove(newChild);
        }
        newChild.setParent(this);
        children.add(childIndex, newChild);
    }

    /**
     * Appends the child as the last child of this node.
     */
    public void add(MutableTreeNode newChild) {
        // A child already under this node moves to the end.
        if (newChild != null && newChild.getParent() == this) {
            insert(newChild, getChildCount() - 1);
        } else {
            insert(newChild, getChildCount());
        }
    }

    @Override
    public void remove(int childIndex) {
        MutableTreeNode child = (MutableTreeNode) getChildAt(childIndex);
        children.remove(childIndex);
        child.setParent(null);
    }

    @Override
    public void remove(MutableTreeNode aChild) {
        if (aChild == null) {
            throw new IllegalArgumentException("argument is null");
        }
        int index = getIndex(aChild);
        if (index == -1) {
            throw new IllegalArgumentException("argument is not a child");
        }
        remove(index);
    }

    /**
     * Removes all children, last first, through remove(int) so overriding nodes see each removal.
     */
    public void removeAllChildren() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            remove(i);
        }
    }

    @Override
    public void removeFromParent() {
        MutableTreeNode p = (MutableTreeNode) getParent();
        if (p != null) {
            p.remove(this);
        }
    }

    @Override
    public void setParent(MutableTreeNode newParent) {
        this.parent = newParent;
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public TreeNode getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    /**
     * Index of the given child, or -1 if it is no child of this node.
     */
    @Override
    public int getIndex(TreeNode aChild) {
        if (aChild == null) {
            throw new IllegalArgumentException("argument is null");
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == aChild) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Enumeration children() {
        return Collections.enumeration(new ArrayList<>(children));
    }

    /**
     * The child before the given one, or null if it is the first.
     */
    public TreeNode getChildBefore(TreeNode aChild) {
        int index = getIndex(aChild);
        if (index == -1) {
            throw new IllegalArgumentException("argument is not a child");
        }
        return index > 0 ? getChildAt(index - 1) : null;
    }

    @Override
    public boolean getAllowsChildren() {
        return allowsChildren;
    }

    /**
     * Forbidding children removes the present ones.
     */
    public void setAllowsChildren(boolean allows) {
        if (allows != allowsChildren) {
            allowsChildren = allows;
            if (!allows) {
                removeAllChildren();
            }
        }
    }

    @Override
    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    public Object getUserObject() {
        return userObject;
    }

    @Override
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /**
     * True if the given node is this node or one of its ancestors.
     */
    public boolean isNodeAncestor(TreeNode anotherNode) {
        for (TreeNode ancestor = this; ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor == anotherNode) {
                return true;
            }
        }
        return false;
    }

    /**
     * The nodes from the root down to this node.
     */
    public TreeNode[] getPath() {
        List<TreeNode> path = new ArrayList<>();
        for (TreeNode node = this; node != null; node = node.getParent()) {
            path.add(0, node);
        }
        return path.toArray(new TreeNode[path.size()]);
    }

    /**
     * The user object's text, or null without a user object.
     */
    @Override
    public String toString() {
        return userObject == null ? null : userObject.toString();
    }
}
