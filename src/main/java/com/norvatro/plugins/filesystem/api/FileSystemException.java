package com.norvatro.plugins.filesystem.api;

import com.norvatro.WisException;

/**
 * The common checked exception of the whole file system; the more specific file, folder, lock,
 * mount and store failures extend it.
 */
public class FileSystemException extends WisException {

	public FileSystemException(String message) {
		super(message);
	}

	public FileSystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileSystemException(Throwable cause) {
		super(cause);
	}
}
