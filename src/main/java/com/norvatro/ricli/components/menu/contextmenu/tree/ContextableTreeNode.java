package com.norvatro.ricli.components.menu.contextmenu.tree;

import nextapp.echo.extras.app.ContextMenu;

/**
 * Tree nodes implementing this get their context menu wrapped around the rendered cell label.
 */
public interface ContextableTreeNode {
  /**
   * @return <code>true</code> if the tree node has
   *     a context menu associated with it.
   */
  public boolean hasContextMenu();

  /**
   * Returns the menu associated with the tree node.
   *
   * @return the context menu
   */
  public ContextMenu getContextMenu();
}
