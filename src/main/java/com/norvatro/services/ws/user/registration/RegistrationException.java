/*
 * Checked exception for a failed registration: bare, wrapping a cause, or with a message and
 * cause.
 */
package com.norvatro.services.ws.user.registration;

public class RegistrationException extends Exception {
	public RegistrationException() {
		super();
	}

	public RegistrationException(Throwable e) {
		super(e);
	}

	public RegistrationException(String message, Exception e) {
		super(message, e);
	}
}
