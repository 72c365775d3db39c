package com.norvatro.assistant.ui.filesystem.actions.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import javax.swing.Action;

/**
 * An action which can work with any file system object.
 * 
 * @param <Type> The file system object type this action can work with. It has to
 *            be a {@link FileSystemObject}
 */
public interface FileSystemAction<Type extends FileSystemObject> extends Action {
	/**
	 * The type parameter limits which objects may be set; file-only actions take
	 * FileSystemFileObject.
	 */
	void setFileSystemObject(Type fileSystemObject);

	Type getFileSystemObject();
}
