package com.norvatro.plugins.filesystem.api;

/**
 * This exception is thrown if a target object already exists.
 * 
 */
public class TargetAlreadyExistsException extends FileSystemException {

	/**
	 * Constructor for the exception.
	 * 
	 * @param message
	 *            The message.
	 */
	public TargetAlreadyExistsException(String message) {
		// Passes the message through unchanged; no target name is added.
		super(message);
	}

}
