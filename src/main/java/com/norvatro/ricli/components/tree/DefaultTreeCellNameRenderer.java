/*
 * Names a node by its user object's string if it is a DefaultMutableTreeNode, otherwise by its own
 * toString, and returns an empty string for null.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.TreeNode;

public class DefaultTreeCellNameRenderer implements TreeCellNameRenderer {

  public String getName(TreeNode node) {
    if (node instanceof DefaultMutableTreeNode) {
      return ((DefaultMutableTreeNode) node).getUserObject().toString();
    }
    if (node != null) {
      return node.toString();
    }
    return "";

  }
}
