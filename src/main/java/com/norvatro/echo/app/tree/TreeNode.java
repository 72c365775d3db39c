/*
 * Read-only view of a tree node: its children, its parent, and whether it allows children.
 */
package com.norvatro.echo.app.tree;

import java.util.Enumeration;

public interface TreeNode {

    TreeNode getChildAt(int childIndex);

    int getChildCount();

    TreeNode getParent();

    int getIndex(TreeNode node);

    boolean getAllowsChildren();

    boolean isLeaf();

    Enumeration children();
}
