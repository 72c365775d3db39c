/*
 * Draws a file's published version as a label showing its version number.
 */
package com.norvatro.templatemanagement.gui.tree.render;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;

import nextapp.echo.app.Component;
import nextapp.echo.app.Label;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.DefaultTreeCellRenderer;
import nextapp.echo.extras.app.tree.TreePath;

public class FileContentVersionRenderer extends DefaultTreeCellRenderer {
   /**
    * Creates an instance of FileContentVersionRenderer.
    */
   public FileContentVersionRenderer() {
      super();
   }

   @Override
   public Component getTreeCellRendererComponent(Tree tree, TreePath treePath, Object value, int column, int row,
         boolean leaf) {
      // Rows without a version, such as directories and containers, get an empty plain Label.
      if (value == null) {
         return new Label();
      }
      
      // The value must be an IFileContentVersion. Its version number's toString() is what appears
      // in the cell.
      return new ClipLabel(((IFileContentVersion) value).getVersionNumber().toString());

   }
}
