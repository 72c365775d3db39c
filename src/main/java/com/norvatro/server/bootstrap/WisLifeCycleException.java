/*
 * Checked exception for lifecycle start and stop failures, built from a message, a cause or both.
 */
package com.norvatro.server.bootstrap;

/**
 * Thrown by the starter.
 */
public class WisLifeCycleException extends Exception {

	public WisLifeCycleException(String message) {
		super(message);
	}

	public WisLifeCycleException(String message, Throwable t) {
		super(message, t);
	}

	public WisLifeCycleException(Throwable t) {
		super(t);
	}
}
