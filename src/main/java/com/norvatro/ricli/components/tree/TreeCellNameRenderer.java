/*
 * Contract for turning a tree node into the text shown for it.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.echo.app.tree.TreeNode;

public interface TreeCellNameRenderer {

  public String getName(TreeNode node);
}
