/*
 * Decides whether the caller may see a user in search results, judged by the USER_OVERVIEW
 * permission on the user's unit.
 */
package com.norvatro.plugins.usermanagement.search;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class UserEntitySecurityProvider implements SpiderEntitySecurityProvider {

    public boolean hasViewPermission(Object object) {
        // Non-User objects are rejected with IllegalArgumentException.
        if (!User.class.isAssignableFrom(object.getClass())) {
            throw new IllegalArgumentException("object is not an instance of User");
        }
        User target = (User) object;
        // The permission is checked on the unit the user belongs to, not on the user, so all users
        // of one unit get the same answer.
        return SecurityUtils.hasPermission(target.getUnit(), PermissionConstants.USER_OVERVIEW);
    }

}
