/*
 * Chooses icons by node class only: ManageTreeNode gets the small management icon, while
 * UnitTreeNode and every other node get the small unit icon; the root and leaf flags are ignored.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.ricli.components.usermanagement.UnitTreeNode;
import com.norvatro.ricli.program.studio.selectors.space.studio.ManageTreeNode;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

public class UnitTreeCellIconRenderer implements TreeCellIconRenderer {
  public ImageReference getIcon(Object node, boolean isRoot, boolean leaf) {
    if (node instanceof UnitTreeNode) {
      return RicliImages.Set.ICON_UNIT.getImage(RicliImages.Set.Size.SMALL);
    }
    else if (node instanceof ManageTreeNode){
      return RicliImages.ICON_MANAGEMENT_SMALL.getImage();
    }
    return RicliImages.Set.ICON_UNIT.getImage(RicliImages.Set.Size.SMALL);
  }
}
