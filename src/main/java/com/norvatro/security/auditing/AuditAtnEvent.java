/*
 * Audit event carrying nothing: its failure exception, severity and message are null, so
 * Log4jAuditor logs it at debug.
 */
package com.norvatro.security.auditing;

public class AuditAtnEvent extends AbstractAuditEvent{

    public AuditAtnEvent(){
        super(null);
    }

    @Override
    public Exception getFailureException() {
        return null;
    }

    public AuditSeverity getSeverity() {
        return null;
    }

    public String getEventMessage() {
        return null;
    }

}
