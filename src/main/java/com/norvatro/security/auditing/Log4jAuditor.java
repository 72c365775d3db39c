package com.norvatro.security.auditing;

import com.norvatro.security.Privileged;

import org.apache.log4j.Logger;

/**
 * An auditor that writes audit events to a log4j logger.
 */
public class Log4jAuditor extends AbstractAuditor {
	
	/**
	 * The logger is named after this package, so log4j configuration for that package name
	 * controls audit output.
	 */
	private static final Logger logger = Logger.getLogger(
			Log4jAuditor.class.getPackage().getName());
	
	/**
	 * INFORMATION follows the INFO level, and SUCCESS and FAILURE follow DEBUG. WARNING, ERROR and
	 * any other severity are always enabled.
	 */
	@Override
	protected boolean isEnabledForSeverity(AuditSeverity severity) {
		
		// Note: Currently only configured for the audit logger in which the package 
		// matches the package of this class.  Any audit events with severity information
		// should be flagged in the context of this logger.
		if (severity == AuditSeverity.INFORMATION) {
			return logger.isInfoEnabled();
		}
		else if (severity == AuditSeverity.FAILURE || severity == AuditSeverity.SUCCESS) {
			return logger.isDebugEnabled();
		}
		else { // severity types are WARNING and ERROR
			return true;
		}
	}

	@Override
	@Privileged
	public void doWriteEvent(AuditEvent event) {

		// Log levels follow the same mapping, and anything other than WARNING, ERROR or
		// INFORMATION goes to debug. The failure exception may be null.
		if (event.getSeverity() == AuditSeverity.WARNING) {
			logger.warn(event.getEventMessage(), event.getFailureException());
		} else if (event.getSeverity() == AuditSeverity.ERROR) {
			logger.error(event.getEventMessage(), event.getFailureException());
		} else if (event.getSeverity() == AuditSeverity.INFORMATION) {
			logger.info(event.getEventMessage(), event.getFailureException());
		} else { // success and failure
			logger.debug(event.getEventMessage(), event.getFailureException());
		}
	}


}
