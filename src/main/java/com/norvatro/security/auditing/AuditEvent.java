package com.norvatro.security.auditing;

/**
 * An event written by an {@link IAuditor}.
 */
public interface AuditEvent {

	AuditSeverity getSeverity();

	String getEventMessage();

	/**
	 * @return the exception that made the audited operation fail, or null
	 */
	Exception getFailureException();

}
