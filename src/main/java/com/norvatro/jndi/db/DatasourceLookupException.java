/*
 * Unchecked exception carrying either a message or a causing throwable.
 */
package com.norvatro.jndi.db;

public class DatasourceLookupException extends RuntimeException {

	public DatasourceLookupException(String message) {
		super(message);
	}

	public DatasourceLookupException(Throwable cause) {
		super(cause);
	}
}
