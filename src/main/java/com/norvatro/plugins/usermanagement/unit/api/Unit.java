package com.norvatro.plugins.usermanagement.unit.api;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.UnitWorkplaceProperties;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.List;

/**
 * A node in the unit tree. It holds users, groups and child units, and its own parent is a Unit,
 * as Entity.getIParent() shows. Many lookups come in both a recursive and a direct-only form,
 * selected by a boolean argument.
 */
public interface Unit extends IEntityContainer, Entity
{
    String getAddress();
    void setAddress( String address );
    String getCity();
    void setCity( String city );
    /**
     * The contact is a User reference, not free text.
     */
    User getContact();
    void setContact( User contact );
    String getCountry();
    void setCountry( String country );
    boolean hasLabel();
    void setLabel( boolean hasLabel );
    String getDesktopLabel();
    void setDesktopLabel( String description );
    String getFax();
    void setFax( String fax );
    /**
     * Entity only declares getDescription(), so each type declares its own setter, here and in
     * Group.
     */
    void setDescription( String desc );
    String getName();
    void setName( String name );
    String getPhone();
    void setPhone( String phone );
    String getState();
    void setState( String state );
    String getUrl();
    void setUrl( String url );
    String getZip();
    void setZip( String zip );

    /**
     * Get all units from this unit. This is done recursively, down the tree.
     */
    List< Unit > getUnits();

    int getUnitCount();

    /**
     * Get all units below this unit. This is done recursively, down the tree.
     *
     * @return Units
     */
    List< Unit > getUnitsBelow();

    /**
     * Get all units that this Unit has
     *
     * @param pRecursive Whether the search should be recursive. That is also return units under the
     *                   units under this Unit. Recursively.
     * @return Units
     */
    List< Unit > getUnits( boolean pRecursive );

    /**
     * Get all units above this unit. This is done recursively, up the tree.
     *
     * @return Units
     */
    List< Unit > getUnitsAbove();

    /**
     * Whether this Unit can be considered as a top or super unit.
     *
     * @return boolean
     */
    boolean isSuper();

    /**
     * Returns true if the given Unit has this Unit someplace in its parents hierarchy.
     *
     * @param parent The other unit.
     * @return true if this is the case.
     * @throws EntityException If an error occurs.
     */
    boolean isBelow( Unit parent ) throws EntityException;

    /**
     * Returns true if the given Unit has this Unit in its parents hierarchy.
     * If pRecursive is set to true, the whole tree will be scanned upwards to the top
     * Unit. If pRecursive is false, the method will only check this Unit's direct
     * parent.
     *
     * @param parent The other unit.
     * @param pRecursive Whether the whole hierarchy is scanned.
     * @return true if this is the case.
     * @throws EntityException If an error occurs.
     */
    boolean isBelow( Unit parent, boolean pRecursive ) throws EntityException;

    /**
     * Get all Groups in this Unit and below, down the tree
     */
    Group[] getGroups();
    /**
     * Get all Groups in this Unit, recursively going down the hierarchy
     * @param pRecursive if set to false this method will only return the groups directly 
     * under the current Unit (i.e. depth = 1) 
     * @return Groups
     */
    Group[] getGroups( boolean pRecursive );

    int getGroupCount();

    /**
     * Get all Users in this Unit and below, down the tree
     *
     * @return Users
     */
    User[] getUsers() throws EntityException;

    int getUserCount();

    /**
     * Workplace settings for this unit; isUseParentSetting() on the result tells whether the
     * parent unit's settings apply instead.
     */
    UnitWorkplaceProperties getWorkspaceProperties();
}
