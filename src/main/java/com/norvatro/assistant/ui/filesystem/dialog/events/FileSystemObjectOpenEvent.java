/*
 * Immutable event pairing its source with the file system object to be opened, delivered to
 * FileSystemObjectOpenListener implementations.
 */
package com.norvatro.assistant.ui.filesystem.dialog.events;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import java.util.EventObject;

public class FileSystemObjectOpenEvent extends EventObject
{
	private final FileSystemObject fileSystemObject;

	public FileSystemObjectOpenEvent(Object source, FileSystemObject fileSystemObject)
	{
		// EventObject rejects a null source with IllegalArgumentException, so every event needs a
		// source.
		super(source);
		this.fileSystemObject = fileSystemObject;
	}

	public FileSystemObject getFileSystemObject()
	{
		return fileSystemObject;
	}

}
