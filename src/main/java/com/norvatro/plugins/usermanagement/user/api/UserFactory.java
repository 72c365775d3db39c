/*
 * Creates users, either from a User already built or from a parent unit, login name and password,
 * in which case the new user is returned. It also finds users by login name, email or id, counts
 * them and returns the system user.
 */
package com.norvatro.plugins.usermanagement.user.api;

import com.norvatro.WisException;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.vetoable.VetoException;

public interface UserFactory
{
    void createUser(User pUser) throws VetoException, WisException;

    User createUser(Unit pParent, String pLoginName, String pPassword ) throws VetoException, WisException;

    /**
     * Unlike the group and unit factories, these lookups declare no NoSuchEntityException.
     */
    User getUser(String pLoginName);

    User getUserByEmail(String pEmail);

    User getUser(int pUserId);

    int countUsers();

    User getSystemUser();
}
