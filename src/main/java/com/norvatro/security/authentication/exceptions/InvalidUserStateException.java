/*
 * Authentication failure whose localized message comes from whatever keyword the caller passes in.
 */
package com.norvatro.security.authentication.exceptions;

import com.norvatro.services.language.KeywordConstants;

public class InvalidUserStateException extends AuthenticationException {

    public InvalidUserStateException(KeywordConstants errorKeyword) {
        super(errorKeyword.getLocalized());
    }

}
