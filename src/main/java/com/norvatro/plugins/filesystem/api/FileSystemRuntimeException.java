package com.norvatro.plugins.filesystem.api;

import com.norvatro.WisRuntimeException;

/**
 * This exception is the common for the whole file system.
 * 
 */
public class FileSystemRuntimeException extends WisRuntimeException {

	/**
	 * Message only, with no underlying cause attached.
	 */
	public FileSystemRuntimeException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause so the original failure stays reachable.
	 */
	public FileSystemRuntimeException(String message, final Throwable cause) {
		super(message, cause);
	}
}
