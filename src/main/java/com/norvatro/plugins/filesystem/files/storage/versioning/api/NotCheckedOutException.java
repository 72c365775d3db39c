/*
 * Runtime file-system exception with a fixed message: a check-in failed because the file was not
 * checked out.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.api;

import com.norvatro.plugins.filesystem.api.FileSystemRuntimeException;

public class NotCheckedOutException extends FileSystemRuntimeException
{
	public NotCheckedOutException()
	{
		super("The file could not be checked in, because it has not been checked out.");
	}
}
