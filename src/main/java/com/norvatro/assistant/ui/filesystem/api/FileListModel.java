package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import javax.swing.ImageIcon;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

/**
 * A model that can provide a table model and a list model of
 * {@link FileSystemObject}s.
 */
public interface FileListModel extends ListModel, TableModel {
	/**
	 * Maps an object back to its row; the same index serves the list and the table.
	 */
	int indexOf(FileSystemObject fso);

	String getDisplayValue(int rowIndex, int columnIndex);
	
	ImageIcon getSmallIcon(int rowIndex);
	
	ImageIcon getLargeIcon(int rowIndex);
	
	String getToolTipText(int rowIndex, int columnIndex);
}
