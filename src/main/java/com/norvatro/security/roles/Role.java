package com.norvatro.security.roles;

import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.shareable.api.IDuoStateShareable;

/**
 * A named set of permissions, owned by a unit. A unit may share its roles with the units below
 * it.
 */
public interface Role extends IDisplayName, IDeleteable, IDuoStateShareable
{
    /**
     * @return the id of the persisted role, 0 if not persisted yet
     */
    int getId();

    String getName();

    String getDescription();

    /**
     * @return the unit the role belongs to
     */
    Unit getUnit();

    /**
     * Persists the changed properties of the role.
     */
    void update();
}
