package com.norvatro.assistant.ui.filesystem.api;

/**
 * Thrown when a file or directory selection dialog cannot be built, e.g. because the file system
 * tree to start in cannot be read.
 */
public class BuildException extends Exception {

	public BuildException(String message, Throwable cause) {
		super(message, cause);
	}
}
