/*
 * Checked exception that wraps the service lookup or remote failure behind a failed register,
 * forced register or unregister call.
 */
package com.norvatro.assistant.comm.register;

public class RegistrarException extends Exception {

	public RegistrarException(Throwable cause) {
		super(cause);
	}

	public RegistrarException(String message, Throwable cause) {
		super(message, cause);
	}
}
