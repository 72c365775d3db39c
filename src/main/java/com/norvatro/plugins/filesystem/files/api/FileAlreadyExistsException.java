/*
 * File-system exception signalling a name clash inside a folder; the message embeds the clashing
 * name exactly as given.
 */
package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;

public class FileAlreadyExistsException extends FileSystemException
{
	public FileAlreadyExistsException(final String name)
	{
		super("A file with the name " + name + " already exists in this folder.");
	}
}
