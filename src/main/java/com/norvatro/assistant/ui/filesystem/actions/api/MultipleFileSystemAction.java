package com.norvatro.assistant.ui.filesystem.actions.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import java.util.List;

import javax.swing.Action;

/**
 * An action which can work with multiple {@link FileSystemObject}s.
 * 
 * @param <Type> The file system object type this action can work with. It has to
 *            be a {@link FileSystemObject}
 */
public interface MultipleFileSystemAction<Type extends FileSystemObject> extends Action {
	/**
	 * Sets the objects to work with.
	 * 
	 * @param fileSystemObjects
	 *            a list of objects.
	 */
	void setFileSystemObjects(List<Type> fileSystemObjects);

	/**
	 * Unlike FileSystemMultipleAction, this type extends only Action. It has no single-object
	 * setter and is no MultipleAction.
	 */
	List<Type> getFileSystemObjects();
}
