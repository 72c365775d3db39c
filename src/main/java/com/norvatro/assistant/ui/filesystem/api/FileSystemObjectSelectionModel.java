/*
 * Contract for a selection of file system objects. Callers read the single or all selected
 * objects, register listeners for changes, and switch whether several objects may be selected at
 * once.
 */
package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import java.util.List;

public interface FileSystemObjectSelectionModel {
	public abstract FileSystemObject getSelectedObject();

	public abstract List<FileSystemObject> getSelectedObjects();

	public abstract void addFileSystemObjectSelectionListener(FileSystemObjectSelectionListener l);

	public abstract void removeFileSystemObjectSelectionListener(FileSystemObjectSelectionListener l);

	public abstract void setMultipleSelection(boolean multipleSelection);

	public abstract boolean isMultipleSelection();
}
