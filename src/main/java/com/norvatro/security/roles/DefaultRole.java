/*
 * Represents a role owned by a unit, whose name, description, id and shared flag are stored
 * through the IRoleDao that DaoConfigurator supplies on each use. Its permission entries come from
 * the SecurityProvider's role manager. Deleting a role clears role mappings, site links and both
 * kinds of role entries before removing the role itself. Sharing rules come from
 * AbstractDuoStateShareable, with the owning unit as the sharing entity and the units using the
 * role as the set checked before sharing may be turned off.
 */
package com.norvatro.security.roles;

import com.norvatro.Transactional;
import com.norvatro.domain.DomainHelper;
import com.norvatro.plugins.contentmanagement.site.roles.ISiteRoleDao;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.shareable.AbstractDuoStateShareable;

import java.util.ArrayList;
import java.util.List;

@DomainHelper
public class DefaultRole extends AbstractDuoStateShareable implements Role
{
    private String name;
    private String description;
    private int id;
    private Unit unit;
    
    /**
     * Publicly constructable.
     */
    public DefaultRole()
    {
        
    }

    /**
     * Protected constructor for package-internal initialization. Use the factory for create a new role.
     * 
     * @param unit
     *            The business unit, this role belongs to.
     */
    protected DefaultRole(final String name, final Unit unit, final boolean shared)
    {
        // The id is left at 0 here and only changes through setId; shared is the flag held by
        // AbstractDuoStateShareable.
        this.name = name;
        this.unit = unit;
        this.shared = shared;
    }
    
    /**
     * Sets the role name.
     * @param name the name of the role
     */
    public void setName(final String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
    
    /**
     * The id of the role.
     */
    public int getId()
    {
        return this.id;
    }

    public Unit getUnit()
    {
        return this.unit;
    }
    
    public void setUnit(final Unit unit)
    {
        this.unit = unit;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Sets a description for the role.
     * 
     * @param description The description/
     */
    public void setDescription(final String description)
    {
        this.description = description;
    }

    public String getDisplayName()
    {
        return this.getName();
    }

    public void update()
    {
        // Writes the current field values through the role DAO; the setters only change fields, so
        // nothing is stored until this runs.
        getDao().update(this);
    }

    public void setId(final int id)
    {
        this.id = id;
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        else if (obj == this)
        {
            return true;
        }
        else if (obj instanceof DefaultRole)
        {
            DefaultRole d = (DefaultRole) obj;
            
            // Name, id, unit and shared flag must all match, while description is ignored.
            return name.equals(d.name) && d.id == this.id && this.unit.equals(d.unit) &&
                this.shared == d.shared;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public int hashCode()
    {
        // Uses only the id, which equal roles share, so equal roles always hash alike; ids 47 and
        // 17 both give 17.
        return this.id % 30;
    }

    public List<RoleEntry> getEntries()
    {
        // Copies the role manager's entries into a new list, so callers may modify the result
        // without touching the collection entries() returned.
        List<RoleEntry> result = new ArrayList<RoleEntry>();
        
        result.addAll(ServiceLocator.getService(SecurityProvider.class).getRoleManager().entries(this));
        
        return result;
    }

    @Transactional
    @Privileged
    @MethodPermission(type = PermissionConstants.ROLE_DELETE)
    public void delete()
    {
        // The role mappings, site-role links, and standard and role-assignment entries are removed
        // first, then the role itself, so none of these records is left pointing at a removed
        // role.
        SecurityProvider prov = ServiceLocator.getService(SecurityProvider.class);
        prov.getRoleMapper().removeRoleMappings(this);
      
        StandardRoleEntryDao roleEntryDao =
            DaoConfigurator.getDao(StandardRoleEntryDao.class);
        RoleAssignmentRoleEntryDao roleAssignmentRoleEntryDao =
            DaoConfigurator.getDao(RoleAssignmentRoleEntryDao.class);
        ISiteRoleDao siteRoleDao = DaoConfigurator.getDao(ISiteRoleDao.class);
        
        siteRoleDao.removeRole(this);
        
        roleEntryDao.deleteForRole(this);
        roleAssignmentRoleEntryDao.deleteForRole(this);
        
        getDao().delete(this);
    }

    public List<Unit> getUsingUnits()
    {
        return getDao().getUnitsUsingRole(this);
    }

    /* (non-Javadoc)
     * @see com.norvatro.services.shareable.AbstractDuoStateShareable#getSharingEntity()
     */
    @Override
    protected Entity getSharingEntity()
    {
        // The owning unit acts as the entity that shares this role.
        return getUnit();
    }
    
    /* (non-Javadoc)
     * @see com.norvatro.services.shareable.AbstractDuoStateShareable#isShareDisablingAllowed()
     */
    @Override
    public boolean isShareDisablingAllowed()
    {
        // The units using this role are passed as Entity values, and the inherited check decides
        // from them whether sharing may be switched off.
        return isShareDisablingAllowed(getUsingUnits().toArray(new Entity[0]));
    }

    private static IRoleDao getDao()
    {
        return DaoConfigurator.getDao(IRoleDao.class);
    }
    
    public String toString()
    {
        // A role named Editors with id 12 gives WisRole 'Editors' (12).
        return "WisRole '" + this.getName() + "' (" + this.id + ")";
    }
}
