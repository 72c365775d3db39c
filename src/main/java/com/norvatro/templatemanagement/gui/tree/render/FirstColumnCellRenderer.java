/*
 * Draws the name column as a label with an icon picked by node type. Template containers use
 * bundled images, and file-system and unit nodes borrow the shared file-system and unit icon
 * renderers. The icon comes from the TreePath's last node, not from the cell value, so the text
 * and the icon are resolved separately.
 */
package com.norvatro.templatemanagement.gui.tree.render;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FSUnitTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileSystemTreeIconRenderer;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.tree.UnitTreeCellIconRenderer;
import com.norvatro.templatemanagement.gui.tree.CustomTemplateContainerTreeNode;
import com.norvatro.templatemanagement.gui.tree.DirectoryTemplateContainerTreeNode;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.DefaultTreeCellRenderer;
import nextapp.echo.extras.app.tree.TreePath;

public class FirstColumnCellRenderer extends DefaultTreeCellRenderer {
   /**
    * Loads the container icons; it is fetched once from the OSGi service registry in the
    * constructor.
    */
   private ResourceLoader resourceLoader;

   /**
    * Creates an instance of FirstColumnCellRenderer.
    */
   public FirstColumnCellRenderer() {
      super();
      this.resourceLoader =
            OsgiServiceLocator.getService(com.norvatro.ricli.components.image.ResourceLoader.class);
   }

   @Override
   public Component getTreeCellRendererComponent(Tree tree, TreePath treePath, Object value, int column, int row,
         boolean leaf) {
      // A path with one component is the tree root itself.
      boolean isRoot = treePath.getPathCount() == 1;
      Object node = treePath.getLastPathComponent();
      ImageReference icon = null;
      // A custom container at the root gets the template-management icon, and a nested one gets
      // the category icon.
      if (node instanceof CustomTemplateContainerTreeNode) {
         if (isRoot) {
            icon = getImage("images/IconSmall_TemplateMngt.png");
         }
         else {
            icon = getImage("images/IconSmall_TemplateCategory.png");
         }

      }
      else if (node instanceof DirectoryTemplateContainerTreeNode) {
         IDirectory directory = ((DirectoryTemplateContainerTreeNode) node).getContainer().getDirectory();
         // The container's directory is wrapped in a new DirectoryTreeNode so that the file-system
         // icon renderer picks a directory icon for it.
         icon = new FileSystemTreeIconRenderer().getIcon(new DirectoryTreeNode(null, directory), false, leaf);
      }
      else if (node instanceof DirectoryTreeNode) {
         icon = new FileSystemTreeIconRenderer().getIcon(node, false, leaf);
      }
      else if (node instanceof FileTreeNode) {
         // Files and mounts are always passed leaf = true, whatever the tree reports.
         icon = new FileSystemTreeIconRenderer().getIcon(node, false, true);
      }
      else if (node instanceof MountTreeNode) {
         icon = new FileSystemTreeIconRenderer().getIcon(node, false, true);
      }
      else if (node instanceof FSUnitTreeNode) {
         Unit unit = ((FSUnitTreeNode) node).getUnit();
         // The unit's isSuper flag is passed as the second icon argument.
         icon = new UnitTreeCellIconRenderer().getIcon(node, unit.isSuper(), leaf);
      }

      // A null name is shown as "<null>" with no icon, and the path is printed to standard output.
      if (value == null) {
         System.out.println(treePath + " -> null");
         return new ClipLabel("<null>");
      }

      // For node types that match no branch, the icon stays null, so only the text is shown.
      return new ClipLabel(value.toString(), icon);
   }

   /**
    * Builds a new image reference from the loader for each call.
    */
   private ImageReference getImage(String imagePath) {
      return new CustomResourceImageReference(resourceLoader, imagePath);
   }
}
