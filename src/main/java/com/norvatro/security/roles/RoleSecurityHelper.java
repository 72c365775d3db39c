/*
 * Static shortcuts that ask SecurityUtils whether the role-permissions view right or edit right is
 * held for a given unit.
 */
package com.norvatro.security.roles;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class RoleSecurityHelper
{
    public static boolean mayViewPermissions(final Unit unit)
    {
        return SecurityUtils.hasPermission(unit, PermissionConstants.ROLE_PERMISSIONS_VIEW);
    }

    public static boolean mayEditPermissions(final Unit unit)
    {
        return SecurityUtils.hasPermission(unit, PermissionConstants.ROLE_PERMISSIONS_EDIT);
    }
}
