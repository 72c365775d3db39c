package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;

/**
 * This exception is thrown if another directory with the same name exists in
 * the parent directory.
 * 
 */

public class DirectoryAlreadyExistsException extends FileSystemException {

	/**
	 * The name is concatenated as given; a null name appears as the text "null".
	 */
	public DirectoryAlreadyExistsException(String name) {
		super("A folder with the name " + name
				+ " already exists in this folder.");
	}
}
