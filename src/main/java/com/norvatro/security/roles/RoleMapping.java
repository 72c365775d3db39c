package com.norvatro.security.roles;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * Assigns a role to an entity (user, group or unit) on a resource.
 */
public interface RoleMapping
{
    Entity getEntity();

    Role getRole();

    void setRole(Role role);

    IDomainObject getResource();

    /**
     * @return a mapping of the same entity, role and resource that can be changed on its own
     */
    RoleMapping clone();
}
