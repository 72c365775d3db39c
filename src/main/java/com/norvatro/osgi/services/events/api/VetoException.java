package com.norvatro.osgi.services.events.api;

/**
 * Thrown by a SpiderVetoEventListener to refuse a change. It is unchecked, since the listener and
 * notifier methods declare no throws clause; the notifier and the event forwarder translate it to
 * and from com.norvatro.vetoable.VetoException.
 */
public class VetoException extends RuntimeException {

	public VetoException(Throwable cause) {
		super(cause);
	}

	public VetoException(String message, Throwable cause) {
		super(message, cause);
	}
}
