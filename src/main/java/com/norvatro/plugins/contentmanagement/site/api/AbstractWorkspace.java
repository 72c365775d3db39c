/*
 * Describes a space that belongs to a unit and exposes a top page, default roles, an owner, a
 * display name, a description and an active flag. As a parent, child, deletable and updatable
 * domain object, it is the common type that both workspaces and workspace templates extend.
 */
package com.norvatro.plugins.contentmanagement.site.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.domain.IUpdatable;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.SiteException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.roles.Role;

public interface AbstractWorkspace extends IDomainObject, IParent, IChild, IDisplayName, IDeleteable, IOwnable, IUpdatable
{
    /** @return default roles **/
    public Role[] getDefaultRoles();

    /** Add a default role **/
    public void addDefaultRole(Role defaultRole);

    /** Remove a default role **/
    public void removeDefaultRole(Role defaultRole);

    public Unit getUnit();

    /** Return the description of this space **/
    public String getDescription();

    public void setDescription(String description);

    /** Return the top page of this space **/
    public IPage getTopPage();

    /** delete this space **/
    public void delete() throws SiteException;

    public boolean isActive();

    public void setActive(boolean active);

    public void setDisplayName(String displayName);

    public void setOwner(Entity owner);

    /**
     * Pages report their space through getSpace, so the page set here should belong to this space.
     */
    public void setTopPage(IPage topPage);

    public void setUnit(Unit unit);
}
