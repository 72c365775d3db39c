/*
 * Chooses icons for object trees: the root and non-leaf nodes get fixed images, while a leaf's
 * icon comes from ObjectIconFactory for its user object.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.ricli.style.ObjectIconFactory;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

public class ObjectTreeCellIconRenderer implements TreeCellIconRenderer {

  public ImageReference getIcon(Object node, boolean isRoot, boolean leaf) {
    if (isRoot) {
      return RicliImages.TREE_ROOT.getImage();
    }
    if (leaf) {
      // A leaf must be a DefaultMutableTreeNode whose user object is an IWisObjectType; other
      // types throw ClassCastException at these casts.
      Object userObject = ((DefaultMutableTreeNode) node).getUserObject();

      IWisObjectType objectType = (IWisObjectType) userObject;

      return ObjectIconFactory.getIcon(objectType).getImage();

    } else {
      return RicliImages.FOLDER_CLOSED.getImage();
    }
  }
}
