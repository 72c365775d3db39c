/*
 * A narrower mail reader failure, declared by the message header and flag accessors; it adds no
 * state and passes its message and cause straight to MailReaderException.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

public class MailReaderMessagingException extends MailReaderException {

	/**
	 * @param message
	 */
	public MailReaderMessagingException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public MailReaderMessagingException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public MailReaderMessagingException(String message, Throwable cause) {
		super(message, cause);
	}

}
