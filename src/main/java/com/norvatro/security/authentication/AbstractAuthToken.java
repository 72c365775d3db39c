package com.norvatro.security.authentication;

import java.util.UUID;

/**
 * Abstract implementation of {@link AuthToken} providing
 * default implementations for some methods.
 */
public abstract class AbstractAuthToken implements AuthToken {
	
	/**
	 * {@inheritDoc}
	 */
	public String requestLoginToken() {
		String loginToken = UUID.randomUUID().toString();
		AuthFactory.registerLoginToken(this, loginToken);

		return loginToken;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isSystem() {
		return false;
	}

}
