package com.norvatro.plugins.usermanagement.user;

import com.norvatro.plugins.usermanagement.entity.AbstractEntityDao;
import com.norvatro.plugins.usermanagement.user.api.User;

public interface UserDao extends AbstractEntityDao<User> {

    /**
     * Checks if <code>pLoginName</code> would be a unique login name.
     *
     * @param pU                The user entity.
     * @param pLoginName        Login name to check.
     * @return Whether the login name would be unique.
     */
    boolean isLoginUnique(User pU, String pLoginName);

    /**
     * Checks if <code>pEmailAddress</code> would be a unique email address.
     *
     * @param pU                The user entity.
     * @param pEmailAddress     Email address to check.
     * @return Whether the email address would be unique.
     */
    boolean isEmailAddressUnique(User pU, String pEmailAddress);

    /**
     * Retrieves a certain user by his/her login name.
     *
     * @param loginName The user's login name.
     * @return The user with the given login name.
     */
    User getByLogin(String loginName);


    /**
     * Retrieves a certain user by his/her email address.
     *
     * @param pEmailAddress The user's email-address.
     * @return The user with the given email address.
     */
    User getByEmail(String pEmailAddress);


    /**
     * Returns a count of how many users there are.
     *
     * @return The user count.
     */
    int count();
}
