package com.norvatro.security.auditing;

/**
 * Severity of an audit event.
 */
public enum AuditSeverity {

	SUCCESS("Success"),
	FAILURE("Failure"),
	INFORMATION("Information"),
	WARNING("Warning"),
	ERROR("Error");

	private final String severityString;

	private AuditSeverity(String severityString) {
		this.severityString = severityString;
	}

	/**
	 * @return the name of the severity as written into audit messages
	 */
	public String getSeverityString() {
		return severityString;
	}

}
