/*
 * Creates and finds groups. Creation may be vetoed, lookup by id declares NoSuchEntityException,
 * and the everyone group can be fetched directly.
 */
package com.norvatro.plugins.usermanagement.group.api;

import com.norvatro.WisException;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.vetoable.VetoException;

public interface GroupFactory
{
    void createGroup( Group group ) throws VetoException, WisException;

    Group getGroup(int pId) throws NoSuchEntityException;

    Group getEveryoneGroup();
}
