package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;

/**
 * This exception is thrown if a directory with the specified id or name does
 * not exist.
 * 
 */

public class NoSuchDirectoryException extends FileSystemException {

	/**
	 * Constructor using an id.
	 * 
	 * @param id
	 */
	public NoSuchDirectoryException(int id) {
		super("The requested folder (" + id + ") does not exist.");
	}

	/**
	 * Constructor for the exception.
	 * 
	 * @param name
	 *            The name of the directory.
	 */
	public NoSuchDirectoryException(final String name) {
		super("The requested folder (" + name + ") does not exist.");
	}

}
