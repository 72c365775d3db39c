/*
 * Thrown by a wizard panel's finish while its input is still incomplete.
 */
package com.norvatro.ricli.components.wizard;

public class NotFinishedException extends Exception {

	public NotFinishedException(String message) {
		super(message);
	}

	public NotFinishedException(String message, Exception causedBy) {
		super(message, causedBy);
	}

}
