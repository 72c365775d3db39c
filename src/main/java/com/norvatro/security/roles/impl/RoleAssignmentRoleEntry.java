package com.norvatro.security.roles.impl;

import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.AbstractRoleEntry;
import com.norvatro.security.roles.RoleAssignmentRoleEntryDao;
import com.norvatro.services.dao.DaoConfigurator;

/**
 * The entry of a role for the right to assign another role.
 */
public class RoleAssignmentRoleEntry extends AbstractRoleEntry
{
    private RoleAssignmentPermission permission;

    public RoleAssignmentRoleEntry()
    {
    }

    @Override
    public RoleAssignmentPermission getPermission()
    {
        return permission;
    }

    public void setPermission(final RoleAssignmentPermission permission)
    {
        this.permission = permission;
    }

    @Override
    public void update()
    {
        DaoConfigurator.getDao(RoleAssignmentRoleEntryDao.class).update(this);
    }

    @Override
    public String toString()
    {
        return "RoleAssignmentRoleEntry [" + role + ", " + permission + ", " + status + "]";
    }
}
