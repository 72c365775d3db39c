/*
 * Draws the modifier column as a label with the user's display name.
 */
package com.norvatro.templatemanagement.gui.tree.render;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.usermanagement.user.api.User;

import nextapp.echo.app.Component;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.DefaultTreeCellRenderer;
import nextapp.echo.extras.app.tree.TreePath;

public class UserRenderer extends DefaultTreeCellRenderer {
   /**
    * Creates an instance of UserRenderer.
    */
   public UserRenderer() {
      super();
   }

   @Override
   public Component getTreeCellRendererComponent(Tree tree, TreePath treePath, Object value, int column, int row,
         boolean leaf) {
      // A non-null value must be a User, as getColumnClass declares for COLUMN_MODIFIER.
      if (value != null) {
         return new ClipLabel(((User) value).getDisplayName());
      }
      else {
         // A null modifier is handed to the default tree cell renderer instead of producing an
         // empty label.
         return super.getTreeCellRendererComponent(tree, treePath, value, column, row, leaf);
      }
   }
}
