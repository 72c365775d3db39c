/*
 * Base column for a detail view whose constructor puts a top row of preview icon and bold clipped
 * name. Subclasses add their own rows beneath it and fill the icon and name in refresh, which
 * DetailSection calls on each selection.
 */
package com.norvatro.ricli.components.filesystem.details;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.font.FontHelper;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

import org.apache.log4j.Logger;

public abstract class FileSystemObjectDetails<Type extends FileSystemObject> extends Column {
	protected static final Logger logger = Logger.getLogger(FileDetails.class);
	
	protected ImageIcon previewIcon;
	protected ClipLabel previewName;
	
	protected FileSystemObjectDetails() {
		previewIcon = new ImageIcon();
		RowLayoutData rowLayout = new RowLayoutData();
		// Leaves a gap of 7 to the right of the icon, before the name, and 4 below it, and pins
		// the icon to the top left of its cell.
		rowLayout.setInsets(new Insets(0, 0, 7, 4));
		rowLayout.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
		previewIcon.setLayoutData(rowLayout);
	
		previewName = new ClipLabel();
		previewName.setFont(FontHelper.DEFAULT_BOLD_FONT);
	
		Row upperRow = new Row();
		upperRow.add(previewIcon);
		upperRow.add(previewName);
		add(upperRow);
	}

	public abstract void refresh(Type fileSystemObject) throws FileSystemException;
}
