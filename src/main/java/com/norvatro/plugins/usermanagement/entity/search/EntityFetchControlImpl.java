/*
 * Holds the options of an entity search on top of the search text and ordering kept by
 * MultipleOrderFetchControl. The options are which kinds of entity to return (units, groups,
 * shared groups, users, system entities, the start entity), which user fields the search text may
 * match, and whether to search deep. The copy constructor clones another control field by field.
 * validate() checks that the chosen kinds and searchable fields fit together.
 */
package com.norvatro.plugins.usermanagement.entity.search;

import com.norvatro.services.dao.fetchcontrol.IMultipleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.MultipleOrderFetchControl;

public class EntityFetchControlImpl extends MultipleOrderFetchControl<EntityFetchControl.EntitySortOptions> implements EntityFetchControl
{
	/**
	 * All flags start false, so a control built with the no-argument constructor returns nothing,
	 * and validate() returns false until units, groups or users are switched on.
	 */
	private boolean returnUnits;
	private boolean returnGroups;
	private boolean returnSharedGroups;
	private boolean returnUsers;
	private boolean returnSystemEntities;
	private boolean returnStartEntity;
	/**
	 * The five ...Searchable flags are read together by validate(), where any one of them set
	 * counts as a user field being specified.
	 */
	private boolean firstNameSearchable;
	private boolean lastNameSearchable;
	private boolean loginNameSearchable;
	private boolean fullNameSearchable;
	private boolean emailAddressSearchable;
	private boolean searchDeep;

	public EntityFetchControlImpl()
	{
	}

	/**
	 * Copies every option of control. Control must also be an IMultipleOrderFetchControl, because
	 * the super call casts it; a control of another type fails with ClassCastException. A null
	 * control ends in NullPointerException no later than the first flag read.
	 */
	public EntityFetchControlImpl(EntityFetchControl control)
	{
		super((IMultipleOrderFetchControl) control);
		this.returnUnits = control.isReturnUnits();
		this.returnGroups = control.isReturnGroups();
		this.returnSharedGroups = control.isReturnSharedGroups();
		this.returnUsers = control.isReturnUsers();
		this.returnSystemEntities = control.isReturnSystemEntities();
		this.returnStartEntity = control.isReturnStartEntity();
		this.firstNameSearchable = control.isFirstNameSearchable();
		this.lastNameSearchable = control.isLastNameSearchable();
		this.loginNameSearchable = control.isLoginNameSearchable();
		this.fullNameSearchable = control.isFullNameSearchable();
		this.emailAddressSearchable = control.isEmailAddressSearchable();
		this.searchDeep = control.isSearchDeep();
	}

	/** @see EntityFetchControl#isReturnUsers() */
	public boolean isReturnUsers()
	{
		return this.returnUsers;
	}

	/** @see EntityFetchControl#setReturnUsers(boolean) */
	public void setReturnUsers(boolean returnUsers)
	{
		this.returnUsers = returnUsers;
	}

	/** @see EntityFetchControl#isReturnUnits() */
	public boolean isReturnUnits()
	{
		return returnUnits;
	}

	/** @see EntityFetchControl#setReturnUnits(boolean) */
	public void setReturnUnits(boolean returnUnits)
	{
		this.returnUnits = returnUnits;
	}

	/** @see EntityFetchControl#isReturnGroups() */
	public boolean isReturnGroups()
	{
		return returnGroups;
	}
	
	/** @see EntityFetchControl#isReturnSharedGroups() */	
	public boolean isReturnSharedGroups()
	{
		return returnSharedGroups;
	}

	/** @see EntityFetchControl#setReturnGroups(boolean) */
	public void setReturnGroups(boolean returnGroups)
	{
		this.returnGroups = returnGroups;
	}

	/** @see EntityFetchControl#isReturnStartEntity() */
	public boolean isReturnStartEntity()
	{
		return returnStartEntity;
	}

	/** @see EntityFetchControl#setReturnStartEntity(boolean) */
	public void setReturnStartEntity(boolean returnStartObject)
	{
		this.returnStartEntity = returnStartObject;
	}

    /** @see EntityFetchControl#isReturnSystemEntities() */
    public boolean isReturnSystemEntities()
    {
        return this.returnSystemEntities;
    }

    /** @see EntityFetchControl#setReturnSystemEntities(boolean) */
    public void setReturnSystemEntities(boolean returnSystemEntities)
    {
        this.returnSystemEntities = returnSystemEntities;
    }

    
    /** @see EntityFetchControl#setReturnSharedGroups(boolean) */	
	public void setReturnSharedGroups(boolean returnSharedGroups)
	{
	    this.returnSharedGroups = returnSharedGroups;
	}
	
	/** @see EntityFetchControl#isFirstNameSearchable() */	
	public boolean isFirstNameSearchable()
	{
		return firstNameSearchable;
	}

	/** @see EntityFetchControl#setFirstNameSearchable(boolean) */	
	public void setFirstNameSearchable(boolean firstNameSearchable)
	{
		this.firstNameSearchable = firstNameSearchable;
	}

	/** @see EntityFetchControl#isLastNameSearchable() */	
	public boolean isLastNameSearchable()
	{
		return lastNameSearchable;
	}

	/** @see EntityFetchControl#setLastNameSearchable(boolean) */	
	public void setLastNameSearchable(boolean lastNameSearchable)
	{
		this.lastNameSearchable = lastNameSearchable;
	}

	/** @see EntityFetchControl#isLoginNameSearchable() */	
	public boolean isLoginNameSearchable()
	{
		return loginNameSearchable;
	}

	/** @see EntityFetchControl#setLoginNameSearchable(boolean) */	
	public void setLoginNameSearchable(boolean loginNameSearchable)
	{
		this.loginNameSearchable = loginNameSearchable;
	}

	/** @see EntityFetchControl#isFullNameSearchable() */	
	public boolean isFullNameSearchable()
	{
		return fullNameSearchable;
	}

	/** @see EntityFetchControl#setFullNameSearchable(boolean) */	
	public void setFullNameSearchable(boolean fullNameSearchable)
	{
		this.fullNameSearchable = fullNameSearchable;
	}

	/** @see EntityFetchControl#isEmailAddressSearchable() */	
	public boolean isEmailAddressSearchable()
	{
		return emailAddressSearchable;
	}

	/** @see EntityFetchControl#setEmailAddressSearchable(boolean) */	
	public void setEmailAddressSearchable(boolean emailAddressSearchable)
	{
		this.emailAddressSearchable = emailAddressSearchable;
	}
	
	public boolean isSearchDeep()
	{
		return searchDeep;
	}
	
	public void setSearchDeep(boolean searchDeep)
	{
		this.searchDeep = searchDeep;
	}


    /**
     * Returns whether the options are consistent. Without users, naming any user field is
     * rejected, and units or groups must be returned. With users, a non-blank search text needs at
     * least one searchable user field. For example, users on with search "smith" and no
     * ...Searchable flag gives false, while a search of spaces gives true because trim() leaves it
     * empty.
     */
    public boolean validate()
    {        
        // True when any user field may be matched; shared groups, system entities and the start
        // entity play no part in this check.
        boolean userFieldSpecified = emailAddressSearchable || firstNameSearchable || fullNameSearchable || lastNameSearchable || loginNameSearchable;
        if (!isReturnUsers())
        {
            if (userFieldSpecified)
            {
                return false;
            }

            // Shared groups alone are not enough: returnSharedGroups set with units and groups off
            // still gives false.
            return isReturnUnits() || isReturnGroups();
        }
        else
        {//for a user search with search criteria, the criteria
         //must be coming in on user fields.
            return getSearch() == null || getSearch().trim().length() == 0 || userFieldSpecified;
        }
    }
}
