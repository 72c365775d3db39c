package com.norvatro.security.roles;

import com.norvatro.domain.HasValue;
import com.norvatro.security.permissions.WorkplacePermission;

/**
 * The setting of one permission within one role: granted, denied or left open.
 */
public interface RoleEntry
{
    /**
     * State of a permission within a role, stored by its value. A permission denied by any of a
     * user's roles is withheld even if another role grants it; a permission no role grants is
     * withheld too.
     */
    public enum RoleEntryStatus implements HasValue
    {
        UNDEFINED(0),
        POSITIVE(1),
        NEGATIVE(2);

        private final Integer value;

        private RoleEntryStatus(final int value)
        {
            this.value = value;
        }

        public Integer getValue()
        {
            return value;
        }
    }

    RoleEntryStatus getStatus();

    void setStatus(RoleEntryStatus status);

    Role getRole();

    WorkplacePermission getPermission();

    /**
     * Persists the status of the entry.
     */
    void update();
}
