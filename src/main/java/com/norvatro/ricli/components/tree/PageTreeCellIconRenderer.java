/*
 * Maps position to icon just as DefaultTreeCellIconRenderer does: root image, document for leaves,
 * closed folder for other nodes; the node is not examined.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

public class PageTreeCellIconRenderer implements TreeCellIconRenderer {

  public ImageReference getIcon(Object node, boolean isRoot, boolean leaf) {
    if (isRoot) {
      return RicliImages.TREE_ROOT.getImage();
    }
    if (leaf) {
      return RicliImages.DOCUMENT.getImage();
    }
    else {
      return RicliImages.FOLDER_CLOSED.getImage();
    }
  }
}
