package com.norvatro.security.auditing;

/**
 * Records audit events of the security system.
 */
public interface IAuditor {

	boolean isAuditingEnabled();

	void setAuditingEnabled(boolean auditing);

	/**
	 * @return true if auditing is switched on and events of this severity are to be written
	 */
	boolean isEnabledFor(AuditSeverity severity);

	void writeEvent(AuditEvent auditEvent);

}
