/*
 * File-system exception for content-store failures, with constructors taking a message, a cause,
 * both, or neither.
 */
package com.norvatro.plugins.filesystem.files.storage.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;

public class FileContentStoreException extends FileSystemException
{
	public FileContentStoreException()
	{
		this("An error occurred in the filestore.");
	}

	public FileContentStoreException(final String string)
	{
		super(string);
	}

	public FileContentStoreException(final String string, final Throwable throwable)
	{
		super(string, throwable);
	}

	/**
	 * Like the no-argument form, this reuses the generic store-error text, but it keeps the cause.
	 */
	public FileContentStoreException(final Throwable throwable)
	{
		this("An error occurred in the filestore.", throwable);
	}
}
