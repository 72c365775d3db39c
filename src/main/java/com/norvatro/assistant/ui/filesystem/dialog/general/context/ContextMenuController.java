package com.norvatro.assistant.ui.filesystem.dialog.general.context;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 * The <code>ContextMenuController</code> is responsible for displaying the context menu on right click
 */
public interface ContextMenuController
{
	/**
	 * Will draw the context menu for this selected objects
	 * @param selectedObjects the selected objects
	 * @return a never null popup menu to display at the right click
	 */
	public JPopupMenu getContextMenu(final List<FileSystemObject> selectedObjects);
}
