/*
 * Base audit event keeping an optional failure exception that subclasses read directly and callers
 * read through getFailureException.
 */
package com.norvatro.security.auditing;

/**
 * Subclass for actual implementations.
 */
public abstract class AbstractAuditEvent implements AuditEvent {

	protected Exception failureException;
	
	protected AbstractAuditEvent(Exception failureException){
		this.failureException = failureException;
	}
	
	public Exception getFailureException() {
		return failureException;
	}

}
