/*
 * Tree node that reports its own changes to an attached DefaultTreeModel: after it changes the
 * user object, inserts a child or removes a child, it calls the matching model notification. With
 * no model set, it acts like a plain DefaultMutableTreeNode.
 */
package com.norvatro.echo.app.tree;

public class ModelAwareDefaultMutableTreeNode extends DefaultMutableTreeNode {
    private DefaultTreeModel model;

    public ModelAwareDefaultMutableTreeNode() {
        this(null, null);
    }

    public ModelAwareDefaultMutableTreeNode(DefaultTreeModel model) {
        this(model, null);
    }

    public ModelAwareDefaultMutableTreeNode(DefaultTreeModel model, Object userObject) {
        this(model, userObject, true);
    }

    public ModelAwareDefaultMutableTreeNode(DefaultTreeModel model, Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
        this.model = model;
    }

    public DefaultTreeModel getModel() {
        return model;
    }

    public void setModel(DefaultTreeModel model) {
        this.model = model;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        if (model != null) {
            model.nodeChanged(this);
        }
    }
    
    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {
        super.insert(newChild, childIndex);
        if (model != null) {
            model.nodesWereInserted(this, new int[] { childIndex });
        }
    }

    @Override
    public void remove(int childIndex) {
        // The child is read before removal so it can still be passed to nodesWereRemoved; calling
        // getChildAt after the removal would return a different node or fail.
        TreeNode childToRemove = getChildAt(childIndex);
        super.remove(childIndex);
        if (model != null) {
            model.nodesWereRemoved(this, new int[] { childIndex }, new Object[] { childToRemove });
        }
    }
}
