package com.norvatro.ricli.components.tree;

import nextapp.echo.app.ImageReference;

/**
 * Chooses a tree cell icon from the node and its root and leaf state.
 */
public interface TreeCellIconRenderer {
  /**
   * Get an icon for this cell.
   *
   * @param node the object contained in the cell.
   * @param isRoot if the node is a tree root.
   * @param leaf if the node is a leaf.
   * @return the icon.
   */
  ImageReference getIcon(Object node, boolean isRoot, boolean leaf);
}
