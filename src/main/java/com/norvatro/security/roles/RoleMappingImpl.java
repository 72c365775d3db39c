/*
 * Ties an entity to a role for a domain object resource. Equality compares all three parts, but
 * hashing covers only entity and resource, so mappings that differ only in role share a hash. The
 * role is the only part that can change after construction.
 */
package com.norvatro.security.roles;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.util.EqualsHelper;

import java.util.Objects;

/**
 * Default implementation of an entity-role-mapping
 */
public class RoleMappingImpl implements Cloneable, RoleMapping
{
    private Entity entity;
    private Role role;
    private IDomainObject resource;
    
    public RoleMappingImpl(final Entity entity, final Role role, final IDomainObject resource)
    {
        this.entity = entity;
        this.role = role;
        this.resource = resource;
    }

    public Entity getEntity()
    {
        return entity;
    }
    
    public IDomainObject getResource()
    {
        return resource;
    }
    
    public Role getRole()
    {
        return role;
    }
    
    public boolean equals(final Object obj)
    {
        if (obj instanceof RoleMappingImpl)
        {
            RoleMappingImpl other = (RoleMappingImpl) obj;
            
            return EqualsHelper.equals(other.entity, entity) && 
                EqualsHelper.equals(other.resource, resource) &&
                EqualsHelper.equals(other.role, role);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Hashes entity and resource only, so the value stays stable when the role changes.
     */
    public int hashCode()
    {
        return Objects.hash(entity, resource);
    }
    
    public RoleMapping clone()
    {
        // Makes a shallow copy: the clone refers to the same entity, role and resource objects,
        // yet a later setRole on the clone leaves the original's role unchanged.
        return new RoleMappingImpl(entity, role, resource);
    }

    public void setRole(Role role)
    {
        // After this call the mapping may no longer equal a mapping it matched before, although
        // both still land in the same hash bucket.
        this.role = role;
    }
}
