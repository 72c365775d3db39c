/*
 * Checked exception, so callers must catch or declare it; takes a message and optional cause.
 */
package com.norvatro.jndi.db;

public class DatasourceRegistrationException extends Exception {

	public DatasourceRegistrationException(String message) {
		super(message);
	}
	
	public DatasourceRegistrationException(String message, Throwable cause) {
		super(message, cause);
	}
}
