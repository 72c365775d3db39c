package com.norvatro.plugins.usermanagement.user;

import com.norvatro.plugins.usermanagement.user.api.User;

public interface UserFullNameGenerator {

    /**
     * Generates a full name for a user.
     *
     * @param user The user to generate the name using
     * @return The generated string (normally the fullname)
     */
    String generate(User user);
}
