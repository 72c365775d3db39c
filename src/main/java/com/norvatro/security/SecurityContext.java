/*
 * Holds the AuthToken for one request, which cannot change once set. Static helpers reach the
 * current request's context through RequestContext, and SecurityAspect uses isSystem to skip
 * checks for the system user.
 */
package com.norvatro.security;

import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.context.RequestContext;

/**
 * Abstraction for security information accompanying a request.
 */
public class SecurityContext {

	public static SecurityContext getCurrent() {
		return RequestContext.getCurrent().getSecurityContext();
	}

	private final AuthToken token;

	public SecurityContext() {
		// A context built without a token gets the anonymous token, never null.
		this(AuthFactory.getAnonymousAuthToken());
	}

	public SecurityContext(AuthToken token) {
		// Rejecting null here means getAuthToken, currentToken and isSystem never run into a null
		// token.
		if (token == null) {
			throw new NullPointerException("token");
		}
		this.token = token;
	}

	public AuthToken getAuthToken() {
		return token;
	}

	public static AuthToken currentToken() {
		return RequestContext.getCurrent().getSecurityContext().getAuthToken();
	}

	public static boolean isSystem() {
		return SecurityContext.currentToken().isSystem();
	}
	
}
