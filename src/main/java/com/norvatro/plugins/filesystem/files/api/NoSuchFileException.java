/*
 * Exception for a file lookup that matched nothing. One constructor identifies the file by numeric
 * id, the other by name, in the same message shape.
 */
package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;

public class NoSuchFileException extends FileSystemException
{
	public NoSuchFileException(final int fileId)
	{
		super("The requested file (" + fileId + ") does not exist.");
	}

	public NoSuchFileException(final String name)
	{
		super("The requested file (" + name + ") does not exist.");
	}
}
