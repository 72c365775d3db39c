package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.plugins.filesystem.api.FileSystemRuntimeException;

/**
 * If the destination folder is the same as the source folder, this exception is
 * thrown.
 * 
 */
public class DestinationAndSourceEqualException extends
		FileSystemRuntimeException {

	/**
	 * Default Constructor.
	 */
	public DestinationAndSourceEqualException() {
		// Fixed message. No folder names are carried, so any detail has to come from the caller.
		super("The destination folder is the same as the source folder.");
	}

}
