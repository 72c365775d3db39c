package com.norvatro.plugins.filesystem.mounts.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;

/**
 * The file system exception of mount handling: creating, deleting, finding and resolving mounts.
 */
public class MountException extends FileSystemException {

	public MountException(String message) {
		super(message);
	}

	public MountException(String message, Throwable cause) {
		super(message, cause);
	}
}
