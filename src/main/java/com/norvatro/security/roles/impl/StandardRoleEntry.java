package com.norvatro.security.roles.impl;

import com.norvatro.security.permissions.StandardWisPermission;
import com.norvatro.security.roles.AbstractRoleEntry;
import com.norvatro.security.roles.StandardRoleEntryDao;
import com.norvatro.services.dao.DaoConfigurator;

/**
 * The entry of a role for one of the standard permissions (PermissionConstants).
 */
public class StandardRoleEntry extends AbstractRoleEntry
{
    private StandardWisPermission permission;

    public StandardRoleEntry()
    {
    }

    @Override
    public StandardWisPermission getPermission()
    {
        return permission;
    }

    public void setPermission(final StandardWisPermission permission)
    {
        this.permission = permission;
    }

    @Override
    public void update()
    {
        DaoConfigurator.getDao(StandardRoleEntryDao.class).update(this);
    }

    @Override
    public String toString()
    {
        return "StandardRoleEntry [" + role + ", " + permission + ", " + status + "]";
    }
}
