/*
 * Authentication failure for a login name and password that do not match, carrying that localized
 * message.
 */
package com.norvatro.security.authentication.exceptions;

import com.norvatro.services.language.KeywordConstants;

public class InvalidCredentialsException extends AuthenticationException {
	
	public InvalidCredentialsException() {
		super(KeywordConstants.EXCEPTION_NO_SUCH_LOGINNAME_PASSWORD.getLocalized());
	}
	
}
