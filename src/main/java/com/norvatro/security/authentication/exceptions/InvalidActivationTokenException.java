/*
 * Authentication failure for an activation token that is not accepted, carrying the localized
 * invalid-activation-token message.
 */
package com.norvatro.security.authentication.exceptions;

import com.norvatro.services.language.KeywordConstants;

public class InvalidActivationTokenException extends AuthenticationException {

    public InvalidActivationTokenException () {
        super(KeywordConstants.EXCEPTION_INVALID_ACTIVATION_TOKEN.getLocalized());
    }

}
