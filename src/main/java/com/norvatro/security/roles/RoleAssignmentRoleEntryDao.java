/*
 * Persists role entries whose permission is a RoleAssignmentPermission, per role or per set of
 * roles. DefaultRole.delete calls deleteForRole before removing the role.
 */
package com.norvatro.security.roles;

import com.ibatis.dao.client.Dao;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.impl.RoleAssignmentRoleEntry;

import java.util.List;

public interface RoleAssignmentRoleEntryDao extends Dao
{
    void update(RoleAssignmentRoleEntry entry);
    
    List<RoleAssignmentRoleEntry> getEntriesByRole(Role role);
    
    public List<RoleAssignmentRoleEntry> getEntriesByRoles(Role[] roles);

    void createForRole(Role role);
    
    void deleteForRole(Role role);
    
    /**
     * The array form lets several roles be queried in one call.
     */
    List<RoleAssignmentRoleEntry> getEntriesByRolesAndPermission(Role[] roles, 
        RoleAssignmentPermission perm);

    RoleAssignmentRoleEntry getEntryByRoleAndPermission(Role role, RoleAssignmentPermission perm);
}
