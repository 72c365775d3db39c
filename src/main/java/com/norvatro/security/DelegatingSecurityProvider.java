/*
 * Forwards each of its accessors to a wrapped provider, so a subclass can override only the
 * accessors it needs while the rest pass through unchanged.
 */
package com.norvatro.security;

import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;

public class DelegatingSecurityProvider implements SecurityProvider {

	/**
	 * Protected so subclasses can reach the wrapped provider; the constructor always sets it
	 * non-null.
	 */
	protected SecurityProvider delegate;
	
	public DelegatingSecurityProvider(SecurityProvider delegate) {
		
		// Rejected at construction so a missing delegate fails here rather than on the first
		// forwarded call.
		if (delegate == null) {
			throw new IllegalArgumentException("delegate may not be null");
		}
		
		this.delegate = delegate;
		
	}
	
	public IAuditor getAuditor() {
		return delegate.getAuditor();
	}

	public IMethodAccessController getMethodAccessController() {
		return delegate.getMethodAccessController();
	}

	public IAuthorizationController getAuthorizationController() {
		return delegate.getAuthorizationController();
	}

	public IRoleManager getRoleManager() {
		return delegate.getRoleManager();
	}

	public IRoleMapper getRoleMapper() {
		return delegate.getRoleMapper();
	}

}
