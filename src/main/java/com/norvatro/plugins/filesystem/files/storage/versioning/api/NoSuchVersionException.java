/*
 * Runtime file-system exception for a version number that does not exist.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.api;

import com.norvatro.plugins.filesystem.api.FileSystemRuntimeException;

public class NoSuchVersionException extends FileSystemRuntimeException
{
	public NoSuchVersionException(final FileVersionNumber versionNumber)
	{
		// The number is joined in by string concatenation, so a null version number prints as
		// "null".
		super("The specified version " + versionNumber + " does not exist.");
	}
}
