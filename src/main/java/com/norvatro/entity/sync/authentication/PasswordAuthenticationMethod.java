/*
 * An AuthenticationMethod that checks a char-array password for an external user key and a local
 * user, returning a boolean.
 */
package com.norvatro.entity.sync.authentication;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.external.ExternalUserKey;

public interface PasswordAuthenticationMethod extends AuthenticationMethod {

    boolean authenticate(ExternalUserKey externalKey,
                     UserBean localUser,
                     char[] password) throws Exception;
}
