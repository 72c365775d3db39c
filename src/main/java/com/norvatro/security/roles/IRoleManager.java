package com.norvatro.security.roles;

import java.security.Permission;
import java.util.List;

/**
 * Manages the permission entries of roles and decides what a set of roles is permitted.
 */
public interface IRoleManager
{
    /**
     * @return all permission entries of the role, standard permissions and role assignments
     */
    List<RoleEntry> entries(Role role);

    /**
     * A permission is held when at least one of the roles grants it and none of them denies it.
     *
     * @return true if the roles together hold the permission
     */
    boolean havePermission(Role[] roles, Permission permission);
}
