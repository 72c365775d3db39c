/*
 * Builds components that show file system content: a file list drawn from a FileListModel in one
 * of three view modes, and details views driven by a selection model.
 */
package com.norvatro.assistant.ui.filesystem.api;

import javax.swing.JComponent;

/**
 * Gains {@link JComponent}s for viewing file system content.
 */
public interface FilesystemUIComponentBuilder {
	public enum ViewMode {
		LIST,
		DETAILS,
		ICONS;
	}

	JComponent getFileListComponent(FileListModel fileListModel, ViewMode viewMode);

	DetailsView getFileSystemDetailsView(FileSystemObjectSelectionModel objectModel);

	DetailsView getPlainFileSystemDetailsView(FileSystemObjectSelectionModel objectModel);
}
