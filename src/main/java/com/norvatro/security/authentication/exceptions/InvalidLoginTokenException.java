/*
 * Authentication failure for a login token that is not accepted, carrying the localized
 * invalid-login-token message.
 */
package com.norvatro.security.authentication.exceptions;

import com.norvatro.services.language.KeywordConstants;

public class InvalidLoginTokenException extends AuthenticationException {
	
	public InvalidLoginTokenException() {
		super(KeywordConstants.EXCEPTION_INVALID_LOGIN_TOKEN.getLocalized());		
	}
	
}
