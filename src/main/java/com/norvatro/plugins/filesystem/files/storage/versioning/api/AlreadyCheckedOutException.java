/*
 * Runtime file-system exception with a fixed message saying a checkout failed because the file was
 * already checked out.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.api;

import com.norvatro.plugins.filesystem.api.FileSystemRuntimeException;

public class AlreadyCheckedOutException extends FileSystemRuntimeException
{
	public AlreadyCheckedOutException()
	{
		super("The file could not be checked out, because it has already been checked out.");
	}
}
