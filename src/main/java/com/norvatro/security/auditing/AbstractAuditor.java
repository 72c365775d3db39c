package com.norvatro.security.auditing;

/**
 * The auditor implementation checks whether auditing is enabled for the
 * severity level of an audit event and writes the event only while
 * auditing is enabled.
 */
public abstract class AbstractAuditor implements IAuditor {

	/**
	 * Auditing stays on until setAuditingEnabled(false) is called.
	 */
	private boolean enabled = true;

    public boolean isAuditingEnabled() {
        return enabled;
    }

	public void setAuditingEnabled(boolean auditing) {
		this.enabled = auditing;
	}

    protected abstract boolean isEnabledForSeverity(final AuditSeverity severity);

    public boolean isEnabledFor(final AuditSeverity severity) {
        return this.enabled && isEnabledForSeverity(severity);
    }

    public void writeEvent(final AuditEvent auditEvent) {
		// Only the on/off switch is checked here. Severity filtering happens only through
		// isEnabledFor.
		if (enabled) doWriteEvent(auditEvent);
    }

    protected abstract void doWriteEvent(final AuditEvent auditEvent);
}
