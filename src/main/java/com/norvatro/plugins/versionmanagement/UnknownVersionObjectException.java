package com.norvatro.plugins.versionmanagement;

/**
 * Exception thrown when a version object cannot be found in the database.
 */

public class UnknownVersionObjectException extends VersionManagementException {
	
	/**
	 * Creates a new UnknownVersionObjectException.
	 */
	public UnknownVersionObjectException() {
		// A subclass of VersionManagementException, so callers catching the base type also catch
		// this one.
		super();
	}

	/**
	 * Creates a new UnknownVersionObjectException, with an error message
	 * @param message Error message
	 */
	public UnknownVersionObjectException(String message) {
		super(message);
	}

	/**
	 * Creates a new UnknownVersionObjectException. Allows an other exception to be thrown
	 * into this one
	 * @param cause Parent exception
	 */
	public UnknownVersionObjectException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new UnknownVersionObjectException. Allows an other exception to be thrown
	 * into this one. Also includes an error message
	 * @param message Error message
	 * @param cause Parent exception
	 */	
	public UnknownVersionObjectException(String message, Throwable cause) {
		super(message, cause);
	}

}
