/*
 * Draws the modification-date column as a label formatted in medium style by the DateFormatter
 * service.
 */
package com.norvatro.templatemanagement.gui.tree.render;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.services.date.DateFormatter;

import java.util.Date;

import nextapp.echo.app.Component;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.DefaultTreeCellRenderer;
import nextapp.echo.extras.app.tree.TreePath;

public class
   DateRenderer extends DefaultTreeCellRenderer {
   /**
    * Creates an instance of DateRenderer.
    */
   public DateRenderer() {
      super();
   }

   @Override
   public Component getTreeCellRendererComponent(Tree tree, TreePath treePath, Object value, int column, int row,
   		boolean leaf) {
   	if(value != null) {
   		// The value must be a Date. The formatter service is looked up again for every cell.
   		return new ClipLabel(OsgiServiceLocator.getServiceFromTracker(DateFormatter.class).formatDate((Date) value, DateFormatter.Style.MEDIUM));
   	}
   	// A null date, as happens for rows without a date, gives an empty label.
   	return new ClipLabel();
   }
}
