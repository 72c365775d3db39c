package com.norvatro.plugins.versionmanagement;

/**
 * Default exception for the version management.
 *
 */

public class VersionManagementException extends Exception {
	
	/**
	 * Creates a new VersionManagementException.
	 */
	public VersionManagementException() {
		super();
	}

	/**
	 * Creates a new VersionManagementException, with an error message
	 * @param message Error message
	 */
	public VersionManagementException(String message) {
		super(message);
	}

	/**
	 * Creates a new VersionManagementException. Allows an other exception to be thrown
	 * into this one
	 * @param cause Parent exception
	 */
	public VersionManagementException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new VersionManagementException. Allows an other exception to be thrown
	 * into this one. Also includes an error message
	 * @param message Error message
	 * @param cause Parent exception
	 */	
	public VersionManagementException(String message, Throwable cause) {
		super(message, cause);
	}

}
