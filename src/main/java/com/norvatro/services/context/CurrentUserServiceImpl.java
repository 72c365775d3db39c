/*
 * Exposes the user bound to the current thread's UserContext, treating the thread as anonymous
 * when there is no user or when it is the system's anonymous user.
 */
package com.norvatro.services.context;

import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.plugins.usermanagement.user.api.User;

public class CurrentUserServiceImpl implements CurrentUserService
{

    public User getCurrentUser()
    {
        return UserContext.currentUser();
    }

    public boolean isCurrentAnonymous()
    {
        return UserContext.currentUser() == null || UserContext.currentAnonymous();
    }
}
