package com.norvatro.plugins.contentmanagement.site.roles;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.roles.Role;

/**
 * DAO for the site_default_roles link between a site and its default roles. Rows are matched by
 * site id and role id, and addDefaultRole keeps each pair to a single entry.
 */
public interface ISiteRoleDao extends Dao
{
    /**
     * Retrieves all of the registered default roles for a site.
     *
     * @param site, never <code>null</code>.
     *
     * @return <code>Role[]</code>
     */
    public Role[] getDefaultRoles( AbstractWorkspace site );

    /**
     * Removes a role from the list of default roles and
     * saves the value in the database.
     *
     * @param site, never <code>null</code>.
     *
     * @param role, never <code>null</code>.
     */
    public void removeDefaultRole( AbstractWorkspace site, Role role );

    /**
     * Adds a default role to the site if it doesn't already contain it.
     *
     * @param site, never <code>null</code>.
     *
     * @param role, never <code>null</code>.
     */
    public void addDefaultRole( AbstractWorkspace site, Role role );

    /**
     * Removes all references of the provided role from sites default role
     * list. This in turn removes the reference from the site_default_roles
     * table.
     *
     * @param role, never <code>null</code>
     */
    public void removeRole( Role role );

    /**
     * removes all default roles of the site.
     *
     * @param site, never <code>null</code>
     */
    public void removeAllRoles( AbstractWorkspace site );
}
