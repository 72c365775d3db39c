/*
 * Returns the display name when the node is a DefaultMutableTreeNode whose user object implements
 * IDisplayName. Any other node, including null, yields null rather than an empty string.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.domain.IDisplayName;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.TreeNode;

public class DisplayNameTreeCellNameRenderer implements TreeCellNameRenderer {

  public String getName(TreeNode node) {
    if (node instanceof DefaultMutableTreeNode){
      DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode)node;
      Object object = mutableTreeNode.getUserObject();
      if (object instanceof IDisplayName) {
        IDisplayName displayNameObject = (IDisplayName) object;
        return displayNameObject.getDisplayName();
      }
    }
    return null;
  }
}
