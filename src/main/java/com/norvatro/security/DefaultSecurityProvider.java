/*
 * Base provider that gives each instance its own Log4j-backed auditor, switched on at
 * construction; subclasses supply the other accessors.
 */
package com.norvatro.security;

import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.auditing.Log4jAuditor;

public abstract class DefaultSecurityProvider implements SecurityProvider {
	
	private IAuditor auditor = new Log4jAuditor();

	protected DefaultSecurityProvider() {
        auditor.setAuditingEnabled(true);
	}
	
	public IAuditor getAuditor() {
		return auditor;
	}
	
}
