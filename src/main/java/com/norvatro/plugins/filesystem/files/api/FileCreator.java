/*
 * Interface for creating a file in steps. initFileCreation takes the name, target directory and
 * callback, and returns a long id. createFile and cancel take that id to refer to the same
 * creation.
 */
package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;

import java.io.InputStream;

public interface FileCreator
{
	long initFileCreation(String name, IDirectory directory, Callback callback);

	void createFile(long id, InputStream content);

	void cancel(long id);

	/**
	 * Outcomes are reported here, and each method carries the creation id that initFileCreation
	 * returned.
	 */
	public interface Callback
	{
		void done(long creationId, IFileContentVersion version);
		void canceled(long creationId);
		void failed(long creationId, Throwable e);
	}
}
