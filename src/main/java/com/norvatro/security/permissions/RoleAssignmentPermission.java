/*
 * Models the right to assign one particular role. Two instances are equal exactly when their roles
 * compare equal, and the inherited implies check rests on that equality, so holding it for one
 * role implies nothing about another.
 */
package com.norvatro.security.permissions;

import com.norvatro.security.roles.Role;
import com.norvatro.util.EqualsHelper;

import java.util.Locale;

public class RoleAssignmentPermission extends AbstractWisPermission
{
    private Role role;

    public RoleAssignmentPermission(final Role role)
    {
        super("RoleAssignemntPermission");
        
        // A null role is rejected here, so the role-based equals, hashCode and name lookup always
        // have a role to work with.
        if (role == null)
        {
            throw new IllegalArgumentException("role may not be null");
        }
        
        this.role = role;
    }

    @Override
    public String getLocalizedName(final Locale lang)
    {
        // The locale is ignored, so the role's display name is shown in every language.
        return role.getDisplayName();
    }

    public Role getRole()
    {
        return role;
    }
    
    @Override
    public int hashCode()
    {
        return role != null ? role.hashCode() : 0;
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if (obj instanceof RoleAssignmentPermission)
        {
            return EqualsHelper.equals(((RoleAssignmentPermission)obj).role, this.role);
        }
        else
        {
            return false;
        }
    }
}
