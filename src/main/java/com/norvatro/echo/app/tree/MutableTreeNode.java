/*
 * Tree node whose children, user object and parent can change after construction.
 */
package com.norvatro.echo.app.tree;

public interface MutableTreeNode extends TreeNode {
    
    void insert(MutableTreeNode child, int index);

    void remove(int index);

    void remove(MutableTreeNode node);

    void setUserObject(Object object);

    void removeFromParent();

    void setParent(MutableTreeNode newParent);
}
