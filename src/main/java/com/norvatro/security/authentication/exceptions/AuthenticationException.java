package com.norvatro.security.authentication.exceptions;

import com.norvatro.WisException;

/**
 * Thrown when a user could not be authenticated.
 */
public class AuthenticationException extends WisException {

	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

}
