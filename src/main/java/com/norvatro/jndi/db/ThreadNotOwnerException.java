package com.norvatro.jndi.db;

/**
 * Exception thrown when a thread tries to perform an operation on a guarded connection
 * while it doesn't own the connection. 
 */
public class ThreadNotOwnerException extends RuntimeException {
	public ThreadNotOwnerException() {
		// Also thrown for any call on a disposed guarded connection, whose owner is null.
		super("Current thread is not owner");
	}
}
