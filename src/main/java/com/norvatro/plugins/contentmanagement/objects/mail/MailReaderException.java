/*
 * Signals mail reader failures, carrying a message, a cause or both, and places them in the object
 * exception hierarchy.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.ObjectException;

public class MailReaderException 
			extends ObjectException {

	public MailReaderException(String message) {
		super(message);
	}

	public MailReaderException(Throwable e) {
		super(e);
	}

	public MailReaderException(String message, Throwable e) {
		super(message, e);
	}

}
