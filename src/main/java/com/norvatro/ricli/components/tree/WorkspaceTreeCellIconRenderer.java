/*
 * Chooses icons for a workspace tree: the root shows an open folder and inner nodes a closed
 * folder. Leaves are told apart by node class and, for site nodes, by the type of their workspace.
 */
package com.norvatro.ricli.components.tree;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.ricli.program.studio.selectors.space.studio.ManageTreeNode;
import com.norvatro.ricli.program.studio.selectors.space.studio.SiteTreeNode;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

public class WorkspaceTreeCellIconRenderer implements TreeCellIconRenderer {
  public ImageReference getIcon(Object node, boolean isRoot, boolean leaf) {
    if (isRoot) {
      return RicliImages.FOLDER_OPEN.getImage();
    }

    if (leaf) {
      if (node instanceof SiteTreeNode) {
        SiteTreeNode mutableTreeNode = (SiteTreeNode) node;
        AbstractWorkspace abstractWorkspace = mutableTreeNode.getSite();
        // The template case is checked first; a site whose workspace matches neither class, or is
        // null, falls through to the document icon below, as does any other leaf.
        if (abstractWorkspace instanceof WorkspaceTemplateImpl) {
          return RicliImages.ICON_WORKSPACETEMPLATE_SMALL.getImage();
        }
        if (abstractWorkspace instanceof WorkspaceImpl) {
          return RicliImages.ICON_WORKSPACE_SMALL.getImage();
        }
      }
      else if (node instanceof ManageTreeNode) {
        return RicliImages.ICON_MANAGEMENT_SMALL.getImage();
      }
      return RicliImages.DOCUMENT.getImage();
    }
    else {
      return RicliImages.FOLDER_CLOSED.getImage();
    }
  }
}
