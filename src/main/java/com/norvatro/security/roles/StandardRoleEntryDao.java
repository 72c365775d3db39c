/*
 * Persists StandardRoleEntry records per role or per role array, created and deleted in bulk for
 * each role. DefaultRole.delete calls deleteForRole.
 */
package com.norvatro.security.roles;

import com.ibatis.dao.client.Dao;
import com.norvatro.security.roles.impl.StandardRoleEntry;

import java.security.Permission;
import java.util.List;

public interface StandardRoleEntryDao extends Dao
{
    void update(StandardRoleEntry entry);
    
    List<StandardRoleEntry> getEntriesByRole(Role role);
    
    List<StandardRoleEntry> getEntriesByRoles(Role[] role);

    void createForRole(Role role);
    
    void deleteForRole(Role role);
    
    /**
     * Takes a general java.security.Permission, unlike the role-assignment DAO, which requires a
     * RoleAssignmentPermission.
     */
    List<StandardRoleEntry> getEntriesByRolesAndPermission(Role[] roles, Permission perm);

    StandardRoleEntry getEntryByRoleAndPermission(Role role, Permission perm);
}
