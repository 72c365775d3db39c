package com.norvatro.security;

import com.norvatro.WisRuntimeException;

/**
 * Base of the security system's exceptions. Unchecked, so secured calls need no throws clause.
 */
public class SecurityException extends WisRuntimeException {

	public SecurityException(String message) {
		super(message);
	}

}
