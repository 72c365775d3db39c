package com.norvatro.security.roles;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.Collection;
import java.util.List;

/**
 * Maintains which entities hold which roles on which resources.
 */
public interface IRoleMapper
{
    /**
     * How a change of the mappings on a resource is passed on to the resources below it.
     */
    public enum CopyType
    {
        /** The change stays on the resource. */
        NONE,
        /** The same change is made on every resource below. */
        ONE_ROLE,
        /** All mappings of the resource replace those of the resources below, sub-units excluded. */
        ALL_ROLES,
        /** All mappings of the resource replace those of the resources below, sub-units included. */
        ALL_ROLES_INCLUDING_CHILD_COMPANIES
    }

    /**
     * Removes and adds mappings in one step; every change needs the right to assign its role.
     */
    void updateRoleMappings(List<RoleMapping> removals, List<RoleMapping> additions, CopyType copyType);

    void addRoleMapping(RoleMapping roleMapping, CopyType copyType);

    void removeRoleMapping(RoleMapping roleMapping, CopyType copyType);

    void addRoleMappings(List<RoleMapping> roleMappings, CopyType copyType);

    void removeRoleMappings(List<RoleMapping> roleMappings, CopyType copyType);

    /**
     * Copies all mappings of the resource to the resources below it.
     *
     * @param copyType ALL_ROLES or ALL_ROLES_INCLUDING_CHILD_COMPANIES
     */
    void copyRoleMappings(IDomainObject resource, CopyType copyType);

    /**
     * Removes every mapping of the role.
     */
    void removeRoleMappings(Role role);

    /**
     * @return the roles the user of the token holds on the resource
     */
    Collection<Role> getRoles(AuthToken authToken, Object resource);

    /**
     * @return the roles the entity, or a group or unit it belongs to, holds on the resource
     */
    Collection<Role> getRoles(Entity entity, Object resource);

    List<RoleMapping> getRoleMappings(IDomainObject resource);

    FetchResult<RoleMapping> getEntityRoles(IDomainObject resource, IFetchControl control);

    /**
     * @return the roles mapped directly to the entity on the resource
     */
    Collection<Role> getEntityRoles(IDomainObject resource, Entity entity);
}
