package com.norvatro.vetoable;

import com.norvatro.WisException;

/**
 * Thrown by a VetoListener to refuse a change before it is made. The notifier passes it on to
 * the code that asked for the change, which then abandons it.
 */
public class VetoException extends WisException {

	public VetoException(String message) {
		super(message);
	}

	public VetoException(String message, Throwable cause) {
		super(message, cause);
	}
}
