package com.norvatro.security.authentication.exceptions;

import com.norvatro.WisException;
import com.norvatro.services.language.KeywordConstants;

/**
 * An exception indicating that an active user is required.
 */
public class NotAuthenticatedException extends WisException{

	/**
	 * Extends WisException, not AuthenticationException, so catch blocks for
	 * AuthenticationException miss it.
	 */
	public NotAuthenticatedException(){
		super(KeywordConstants.EXCEPTION_NOT_AUTHENTICATED.getLocalized());		
	}
	
}
