/*
 * Unchecked SecurityException signalling that no usable provider exists, carrying a localized
 * message.
 */
package com.norvatro.security;

import com.norvatro.services.language.KeywordConstants;

public class NoSecurityProviderException extends SecurityException {

	public NoSecurityProviderException() {
		super(KeywordConstants.EXCEPTION_NO_SECURITY_PROVIDER.getLocalized());
	}
	
}
