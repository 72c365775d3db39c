package com.norvatro.security.roles.impl;

import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleAssignmentRoleEntryDao;
import com.norvatro.security.roles.RoleEntry;
import com.norvatro.security.roles.StandardRoleEntryDao;
import com.norvatro.services.dao.DaoConfigurator;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps the permission entries of the roles: the standard permissions and the rights to assign
 * roles, each stored by its own DAO.
 */
public class RoleManager implements IRoleManager
{
    private static final Logger logger = Logger.getLogger(RoleManager.class);

    public RoleManager()
    {
    }

    private static StandardRoleEntryDao getStandardDao()
    {
        return DaoConfigurator.getDao(StandardRoleEntryDao.class);
    }

    private static RoleAssignmentRoleEntryDao getAssignmentDao()
    {
        return DaoConfigurator.getDao(RoleAssignmentRoleEntryDao.class);
    }

    /**
     * Creates the entries of a new role, every one undefined.
     */
    public void createEntriesForRole(final Role role)
    {
        getStandardDao().createForRole(role);
        getAssignmentDao().createForRole(role);
    }

    public List<RoleEntry> entries(final Role role)
    {
        List<RoleEntry> result = new ArrayList<RoleEntry>();
        result.addAll(getStandardDao().getEntriesByRole(role));
        result.addAll(getAssignmentDao().getEntriesByRole(role));
        return result;
    }

    /**
     * @return the entry of the role for the permission
     */
    public RoleEntry entry(final Role role, final Permission permission)
    {
        if (permission instanceof RoleAssignmentPermission)
        {
            return getAssignmentDao().getEntryByRoleAndPermission(role, (RoleAssignmentPermission) permission);
        }
        else
        {
            return getStandardDao().getEntryByRoleAndPermission(role, permission);
        }
    }

    public boolean havePermission(final Role[] roles, final Permission permission)
    {
        List<? extends RoleEntry> entries;
        if (permission instanceof RoleAssignmentPermission)
        {
            entries = getAssignmentDao().getEntriesByRolesAndPermission(roles, (RoleAssignmentPermission) permission);
        }
        else
        {
            entries = getStandardDao().getEntriesByRolesAndPermission(roles, permission);
        }

        // A denial in any role wins over a grant in another; without a grant nothing is held.
        boolean granted = false;
        for (RoleEntry entry : entries)
        {
            if (entry.getStatus() == RoleEntry.RoleEntryStatus.NEGATIVE)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Permission " + permission + " denied by " + entry.getRole());
                }
                return false;
            }
            if (entry.getStatus() == RoleEntry.RoleEntryStatus.POSITIVE)
            {
                granted = true;
            }
        }
        return granted;
    }
}
