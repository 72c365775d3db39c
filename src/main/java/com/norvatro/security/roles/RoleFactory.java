package com.norvatro.security.roles;

import com.norvatro.Transactional;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The access to create and obtain roles.
 */
public class RoleFactory
{
    private static volatile RoleFactory factory;
    
    /**
     * Avoid initialization (singleton)
     */
    protected RoleFactory()
    {
        
    }

    /**
     * @return A role factory instance.
     */
    public static RoleFactory getInstance()
    {
        // Creates the shared instance lazily, on the first call.
        if (factory == null)
        {
            synchronized(RoleFactory.class)
            {
                if (factory == null)
                {
                    factory = new RoleFactory();
                }
            }
        }
        
        return factory;
    }
    
    private static IRoleDao getDao()
    {
        return DaoConfigurator.getDao(IRoleDao.class);
    }
    
    /**
     * Returns a role object from the id of the persistent role.
     * 
     * @param roleId
     *            The id of the persisted role.
     * @return A role object.
     * @throws NoSuchRoleException
     *             If the role with the given id doesn't exist in the
     *             persistance layer.
     */
    public Role getRole(final int roleId) throws NoSuchRoleException
    {
        // The DAO reports a missing role as null, which is turned into an exception here.
        Role result = getDao().get(roleId);
        
        if (result == null)
        {
            throw new NoSuchRoleException(KeywordConstants.EXCEPTION_ROLE_NO_SUCH.getLocalized(roleId));
        }
        else
        {
            return result;
        }
    }
    
    
    /**
     * Creates a new role and persists it in the persistence layer.
     * 
     * @param unit
     *            The unit the role belongs to.
     * 
     * @return The newly created role.
     */
    public DefaultRole createRole(final String name, final Unit unit, final boolean shared)
    {
        // Uses null as the description.
        return createRole(name, unit, null, shared);
    }
    

    /**
     * Creates a new role and persists it in the persistence layer.
     * 
     * @param name 
     *          The name of the role. Must be unique within one business unit
     * @param unit
     *            The unit the role belongs to.
     * @param description
     *            An optional description for the role. If not needed, <code>null</code> should be supplied.
     * 
     * @return The newly created role.
     */
    @Transactional
    public DefaultRole createRole(final String name, final Unit unit, final String description,
        final boolean shared)
    {
        // The role is persisted before its entries are created, so the entries can refer to the
        // stored role.
        DefaultRole result = new DefaultRole(name, unit, shared);
        result.setDescription(description);
        getDao().create(result);
        
        RoleManager rm =new RoleManager();
        rm.createEntriesForRole(result);
        
        return result;
    }
  
    
    /**
     * Copies a role within an business unit.
     * 
     * @param role
     *            The current role.
     * @return The role which represents the copied role.
     */
    public Role duplicateRole(final Role role)
    {
        return duplicateRole(role, role.getUnit());
    }

    
    /**
     * Copies a role from one business unit to another.
     * Please be aware, that the resulting role only inherits the permission entries 
     * from the source role from the call to this method on. Permission of the source
     * role down the inheritance path will not be taken into account. 
     * 
     * @param role
     *            The current role.
     * @param unit
     *            The unit the new role belongs to.
     * @return The role which represents the copied role.
     */
    @Transactional
    public Role duplicateRole(final Role role, final Unit unit)
    {
        RoleManager rm = new RoleManager();
        String newName = role.getName();
        int i = 0;
        
        // Determine a valid name for the role.
        while ((i < Integer.MAX_VALUE) && isExistingRole(unit, newName))
        {
            newName = role.getName() + " (" + ++i + ")";
        }
        
        // The copy keeps the source's description and shared flag but goes into the target unit.
        Role newRole = createRole(newName, unit, role.getDescription(), role.isShared());
        
        List<RoleEntry> entries = new ArrayList<RoleEntry>();
        // Only the entries the source role has at this moment are copied.
        entries.addAll(rm.entries(role));
        
        for (RoleEntry entry : entries)
        {
           // The new role already has its entries from createRole; each one gets the source status
           // and is then persisted.
           RoleEntry newEntry =  rm.entry(newRole, entry.getPermission());
           newEntry.setStatus(entry.getStatus());
           newEntry.update();
        }
        
        return newRole;
    }

    /**
     * Delivers a list of all roles belonging to a business unit. Includes all
     * roles that are shared from superior units.
     * 
     * @param unit
     * 
     * @return The list of appropriate roles.
     */
    public List<Role> getRolesByUnit(final Unit unit)
    {
        // Roles shared from superior units are included by default.
        return getRolesByUnit(unit, true);
    }
    
    /**
     * Delivers a list of all roles belonging to a business unit. Includes all
     * roles that are shared from superior units.
     * 
     * @param unit
     *            The unit, to get the roles belonging to it.
     * @param includeShared
     *            Returned list will contain all roles that are shared by superior units, if
     *            <code>true</code> and only roles which where created in this unit, if 
     *            <code>false</code>.
     * 
     * @return The list of appropriate roles.
     */
    public List<Role> getRolesByUnit(Unit unit, boolean includeShared)
    {
        return getDao().getRolesByUnit(unit, includeShared);
    }

    /**
     * Checks, whether a role with a certain name exists within a unit.
     * 
     * @param unit
     *            The unit of the role.
     * @param roleName
     *            The name of the role.
     * @return <code>true</code> if a role with the given name exists and
     *         <code>false</code> otherwise.
     */
    public boolean isExistingRole(Unit unit, String roleName)
    {
        // Any role with that name in the unit counts, whatever its id.
        return (getDao().getRoleByUnitAndName(unit, roleName) != null);
    }
}
