package com.norvatro.plugins.usermanagement.user;

import com.norvatro.WisRuntimeException;
import com.norvatro.services.language.KeywordConstants;

/**
 *  Signals that the supplied password is not valid.
 */
public class InvalidPasswordException extends WisRuntimeException {

    /**
     * Constructor.
     */
    public InvalidPasswordException() {
        super(KeywordConstants.EXCEPTION_INVALID_PASSWORD.getLocalized());
    }
}
