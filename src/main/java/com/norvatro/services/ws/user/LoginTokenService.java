/*
 * Asks the current security context's authentication token for a login token and returns that
 * string.
 */
package com.norvatro.services.ws.user;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthToken;

public class LoginTokenService {
    
    public String createLoginToken() {
        AuthToken token = SecurityContext.currentToken();
        return token.requestLoginToken();
    }
}
