package com.norvatro.ricli.components.menu.contextmenu.tree;

import com.norvatro.ricli.components.tree.TreeCellIconRenderer;

import nextapp.echo.app.Label;

/**
 * Renderer that avoids using the selected versions of the
 * styles.
 */
public class NonVisualSelectionContextMenuTreeCellRenderer
extends DefaultContextMenuTreeCellRenderer {

  public NonVisualSelectionContextMenuTreeCellRenderer() {
    super();
  }

  public NonVisualSelectionContextMenuTreeCellRenderer(TreeCellIconRenderer iconRenderer) {
    super(iconRenderer);
  }

  /**
   * Never sets the selected style; always uses the plain node style.
   */
  protected void setStyleName(Label label, boolean selected) {
    // The selected flag is ignored, so selected and unselected nodes get the same style.
    label.setStyleName("TreeNode");
  }

}
