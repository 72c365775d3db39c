/*
 * Runtime file-system exception for an operation refused because the file is read-only.
 */
package com.norvatro.plugins.filesystem.files.storage.api;

import com.norvatro.plugins.filesystem.api.FileSystemRuntimeException;
import com.norvatro.plugins.filesystem.files.api.IFile;

public class ReadOnlyException extends FileSystemRuntimeException
{
	public ReadOnlyException(IFile file)
	{
		// The file must be non-null, because its display name is read to build the message.
		super("Operation not allowed, file " + file.getDisplayName() + " is read-only");
	}
}
