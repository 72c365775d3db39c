package com.norvatro.security.roles;

import com.norvatro.security.permissions.WorkplacePermission;

/**
 * Base for a role entry that pairs a role with a status. Subclasses define the permission the
 * entry concerns and the update step that RoleFactory calls after changing an entry's status.
 */
public abstract class AbstractRoleEntry implements RoleEntry
{
    /**
     * Only the no-argument constructor keeps UNDEFINED; the two-argument constructor overwrites
     * it, even with null.
     */
    protected RoleEntryStatus status = RoleEntryStatus.UNDEFINED;
    protected Role role;
    
    public AbstractRoleEntry(final Role role, final RoleEntryStatus status)
    {
        this.status = status;
        this.role = role;
    }
    
    public AbstractRoleEntry() { }

    
    public RoleEntryStatus getStatus()
    {
        return status;
    }

    public void setStatus(final RoleEntryStatus status)
    {
        this.status = status;
    }

    public Role getRole()
    {
        return role;
    }
    
    public void setRole(final Role role)
    {
        this.role = role;
    }

    public abstract void update();
    
    public abstract WorkplacePermission getPermission();
}
