/*
 * Unit domain object: contact and address fields, plus queries for its children. Each child query
 * builds an EntityFetchControl with flags for units, groups or users and passes it to the
 * inherited getEntities or getEntityCount. It walks the parent chain for ancestry tests and the
 * list of units above, and deletes its children before it is deleted. Workplace properties are
 * reached through the static cache in UnitWorkplacePropertiesImpl.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.WisRuntimeException;
import com.norvatro.domain.IChild;
import com.norvatro.plugins.contentmanagement.site.SpaceFactoryImpl;
import com.norvatro.plugins.usermanagement.entity.AbstractEntityContainer;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorFactory;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SystemPermission;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the {@link Unit} interface.
 */
public class UnitImpl extends AbstractEntityContainer implements Unit
{
    private String name;
    private String address;
    private String zip;
    private String city;
    private String phone;
    private String fax;
    private String url;
    private String description;
    /**
     * When false, setLabel also clears desktopLabel; setDesktopLabel itself does not check this
     * flag.
     */
    private boolean label;
    private String desktopLabel;
    private User contact;
    private String state;
    private String country;

    /**
     * @inheritDoc
     */
    public String getAddress()
    {
        return this.address;
    }

    /**
     * @inheritDoc
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * @inheritDoc
     */
    public String getCity()
    {
        return city;
    }

    /**
     * @inheritDoc
     */
    public void setCity(String city)
    {
        this.city = city;
    }

    /**
     * @inheritDoc
     */
    public User getContact()
    {
        return this.contact;
    }

    /**
     * @inheritDoc
     */
    public void setContact(User contact)
    {
        this.contact = contact;
    }

    /**
     * @inheritDoc
     */
    public String getCountry()
    {
        return this.country;
    }

    /**
     * @inheritDoc
     */
    public void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * @inheritDoc
     */
    public boolean hasLabel()
    {
        return label;
    }

    /**
     * @inheritDoc
     */
    public void setLabel(boolean label)
    {
        this.label = label;
        // Turning the label off drops the desktop label, so turning it on again starts with null.
        if (!label)
        {
            this.desktopLabel = null;
        }
    }

    public String getDesktopLabel()
    {
        return desktopLabel;
    }

    public void setDesktopLabel(String desktopLabel)
    {
        this.desktopLabel = desktopLabel;
    }

    /**
     * @inheritDoc
     */
    public String getFax()
    {
        return this.fax;
    }

    /**
     * @inheritDoc
     */
    public void setFax(String fax)
    {
        this.fax = fax;
    }

    /**
     * @inheritDoc
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @inheritDoc
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * @inheritDoc
     */
    public String getName()
    {
        return name;
    }

    /**
     * @inheritDoc
     */
    public void setName(String name)
    {
        // Only null and "" are rejected; a whitespace name such as " " is accepted.
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("Argument name cannot be empty");
        }
        this.name = name;
    }

    /**
     * @inheritDoc
     */
    public String getPhone()
    {
        return this.phone;
    }

    /**
     * @inheritDoc
     */
    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * @inheritDoc
     */
    public String getState()
    {
        return this.state;
    }

    /**
     * @inheritDoc
     */
    public void setState(String state)
    {
        this.state = state;
    }

    /**
     * @inheritDoc
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @inheritDoc
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * @inheritDoc
     */
    public String getZip()
    {
        return this.zip;
    }

    /**
     * @inheritDoc
     */
    public void setZip(String zip)
    {
        this.zip = zip;
    }

    /**
     * @inheritDoc
     */
    public List<Unit> getUnits()
    {
        return this.getUnits(false);
    }

    /**
     * @inheritDoc
     */
    public int getUnitCount()
    {
        // Counts with only the unit flag set; search depth is left at the control's default.
        EntityFetchControl efc = new EntityFetchControlImpl();
        efc.setReturnUnits(true);
        return getEntityCount(efc);
    }

    /**
     * @inheritDoc
     */
    public List<Unit> getUnitsBelow()
    {
        return this.getUnits(true);
    }

    /**
     * Gets the the list of sub units in this unit.
     * 
     * @param searchDeep whether to include all units below, not only the direct sub units.
     * @return the list of units.
     */
    public List<Unit> getUnits(boolean searchDeep)
    {
        EntityFetchControl efc = new EntityFetchControlImpl();
        efc.setReturnUnits(true);
        efc.setSearchDeep(searchDeep);
        FetchResult fr = this.getEntities(efc);
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that callers
        // may add to or remove from.
        return new ArrayList<Unit>(Arrays.asList((UnitImpl[]) fr.getObjects(UnitImpl.class)));
    }

    /**
     * Gets a list of the parent units in ascending order. Ascending order means that units with the lowest depth are
     * first in the list.
     */
    public List<Unit> getUnitsAbove()
    {
        // Example: for C with parent B, whose parent A has a null parent, the loop collects [B, A]
        // and the reverse gives [A, B].
        List<Unit> units = new ArrayList<Unit>();
        Unit parent = this.getIParent();
        // Stops at the first null parent; this unit itself is never in the list.
        while (parent != null)
        {
            units.add(parent);
            parent = parent.getIParent();
        }
        Collections.reverse(units);
        return units;
    }

    public boolean isSuper()
    {
        // True only for id 1, the same id UnitFactoryImpl uses for the top unit.
        return getId() == 1;
    }

    /**
     * Tests if this unit is below other unit. Self is included in the test, that is if this unit is equal to
     * <code>unit</code>, consider it to be below it.
     * 
     * @param unit the starting point
     * @return <code>true</code> if this unit is "below" unit, <code>false</code> otherwise.
     * @throws EntityException 
     */
    public boolean isBelow(Unit unit) throws EntityException
    {
        // Passes withSelf as true, so a unit counts as below itself.
        return this.isBelow(unit, true);
    }

    /**
     * @inheritDoc
     */
    public boolean isBelow(Unit unit, boolean withSelf) throws EntityException
    {
        // Shortcut: any unit other than unit itself and other than id 0 is below the top unit,
        // without walking the chain. Example: unit 5 against top unit 1 returns true here at once.
        if (!this.equals(unit) && this.getId() != 0 && unit.isSuper())
        {
            return true;
        }
        UnitHelper h = new UnitHelper();
        // The helper walks up from this unit, returning withSelf once it reaches unit and false
        // once it reaches id 0. Example: for 7 → 3 → 1 with unit 3 and withSelf true, the walk
        // returns true at 3.
        return h.isBelowPrivate(this, unit, withSelf);
    }

    /**
     * @inheritDoc
     */
    public GroupImpl[] getGroups()
    {
        // The no-argument form includes shared groups.
        return this.getGroups(true);
    }

    /**
     * @inheritDoc
     */
    public GroupImpl[] getGroups(boolean returnSharedGroups)
    {
        EntityFetchControl efc = new EntityFetchControlImpl();
        efc.setReturnGroups(true);
        efc.setReturnSharedGroups(returnSharedGroups);
        // The flag is passed straight to the fetch control; false leaves out shared groups.
        return this.getEntities(efc).getObjects(GroupImpl.class);
    }

    /**
     * @inheritDoc
     */
    public int getGroupCount()
    {
        EntityFetchControl efc = new EntityFetchControlImpl();
        efc.setReturnGroups(true);
        // The count always includes shared groups, matching getGroups() rather than
        // getGroups(false).
        efc.setReturnSharedGroups(true);
        return getEntityCount(efc);
    }

    /**
     * @inheritDoc
     */
    public User[] getUsers() throws EntityException
    {
        EntityFetchControl efc = new EntityFetchControlImpl();
        efc.setReturnUsers(true);
        // Only the user flag is set, so groups and units are not returned.
        return getEntities(efc).getObjects(User.class);
    }

    /**
     * @inheritDoc
     */
    public int getUserCount()
    {
        EntityFetchControl efc = new EntityFetchControlImpl();
        efc.setReturnUsers(true);
        return getEntityCount(efc);
    }

    /**
     * @inheritDoc
     */
    protected void preDelete() throws VetoException
    {
        // Inherited checks run first, then sub units (each running its own preDelete on the same
        // cascade), then own groups, then users.
        super.preDelete();
        try
        {
            for (Unit subunit : getUnits())
            {
                subunit.delete();
            }

            for (Group group : getGroups(false))
            {
                // only removes groups that are owned by this unit (not shared groups)
                group.delete();
            }

            for (User user : getUsers())
            {
                user.delete();
            }

        }
        catch (VetoException e)
        {
            // Vetoes from children pass through unchanged, so the caller sees the child's reason.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure is wrapped into a VetoException with a localized message for this
            // unit, so callers only have to handle VetoException.
            throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_CHILDREN_FOR_UNIT.getLocalized(this), e);
        }

    }

    /**
     * @inheritDoc
     */
    public String toString()
    {
        // Only the id is shown, so the text does not depend on the name being set.
        return "Unit with id: " + this.getId();
    }

    /**
     * @inheritDoc
     */
    @SystemPermission
    public IChild[] getIChildren()
    {
        // Collect users, own groups, spaces, synchronizers, sub units and inherited children
        List<IChild> subLists = new ArrayList<IChild>();
        // The order of the calls below sets the order of the returned array: users, own groups,
        // spaces, synchronizer descriptors, direct sub units, then inherited children.
        try
        {
            subLists.addAll(Arrays.asList(getUsers()));
            subLists.addAll(Arrays.asList(getGroups(false)));
            subLists.addAll(SpaceFactoryImpl.getInstance().getUnitSpaces(UnitImpl.this));
            subLists.addAll(new EntitySynchronizerDescriptorFactory().getSynchronizerDescriptors(UnitImpl.this));
            subLists.addAll(UnitImpl.this.getUnits());
            subLists.addAll(Arrays.asList(super.getIChildren()));
        }
        catch (Exception e)
        {
            // A failure in any of the calls is rethrown unchecked, and no partial array is
            // returned.
            throw new WisRuntimeException(e);
        }

        // Convert the subLists to one array.
        return subLists.toArray(new IChild[subLists.size()]);
    }

    /**
     * @inheritDoc
     */
    public String getDisplayName()
    {
        String displayName = getName();
        // A deleted unit gets the localized deleted marker appended; a null name yields "null
        // (...)" through string concatenation.
        if (this.isDeleted())
        {
            displayName += " (" + KeywordConstants.DELETED.getLocalized() + ")";
        }
        return displayName;
    }

    /**
     * @inheritDoc
     */
    public UnitWorkplaceProperties getWorkspaceProperties()
    {
        // Served from the static cache; the DAO is asked only when the cache has no entry for this
        // unit.
        return UnitWorkplacePropertiesImpl.getWorkplaceProperties(this);
    }

    /**
     * Get the dao backing this domain object.
     * 
     * @return the UnitDao object.
     */
    public static UnitDao getUnitDao()
    {
        // Resolved through DaoConfigurator on each call; nothing is stored on the instance.
        return DaoConfigurator.getDao(UnitDao.class);
    }

}
