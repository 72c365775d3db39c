/*
 * Event carrying the selected file system objects: getFileSystemObject gives the first one, or
 * null when the list is empty. getFileSystemObjects returns a new ArrayList on each call, so
 * changing it leaves the event's list untouched.
 */
package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class FileSystemObjectSelectionEvent extends EventObject {
	private final List<FileSystemObject>	fileSystemObjects;

	public FileSystemObjectSelectionEvent(Object source, List<FileSystemObject> fileSystemObjects) {
		super(source);
		this.fileSystemObjects = fileSystemObjects;
	}

	public FileSystemObject getFileSystemObject() {
		if (fileSystemObjects.isEmpty()) {
			return null;
		}
		return fileSystemObjects.get(0);
	}

	public List<FileSystemObject> getFileSystemObjects() {
		return new ArrayList<FileSystemObject>(fileSystemObjects);
	}

}
