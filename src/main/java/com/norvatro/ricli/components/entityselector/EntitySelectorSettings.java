/*
 * Packs the selector's options into one int of bit flags, with a separate duplicates flag. Each
 * is...Allowed method tests a single bit, so options combine with |; for example, ALLOW_USERS |
 * ALLOW_MULTIPLE = 34 allows users and multiple selection and nothing else.
 */
package com.norvatro.ricli.components.entityselector;

public class EntitySelectorSettings
{
	public final static int ALLOW_UNITS = 1;
	public final static int ALLOW_USERS = 2;
	public final static int ALLOW_GROUPS = 4;
	public final static int ALLOW_SUBUNITS = 8;
	public final static int ALLOW_SYSTEM = 16;
	public final static int ALLOW_MULTIPLE = 32;
	public final static int ALLOW_START_UNIT = 64;
	/**
	 * 1+2+4+8+16+32+64 = 127, so every flag above is set. The no-argument constructor uses this
	 * value with duplicates off.
	 */
	public final static int ALLOW_ALL = 127;

	private int allowMask;
	private boolean duplicatesAllowed;

	public EntitySelectorSettings()
	{
		this(ALLOW_ALL);
	}
	
	public EntitySelectorSettings(int allowMask)
	{
		this(allowMask, false);
	}
	
	public EntitySelectorSettings(int allowMask, boolean allowDuplicates)
	{
		this.allowMask = allowMask;
		this.duplicatesAllowed = allowDuplicates;
	}
	
	public int getAllowMask()
	{
		return allowMask;
	}

	public void setAllowMask(int allowMask)
	{
		this.allowMask = allowMask;
	}

	public boolean isDuplicatesAllowed()
	{
		return duplicatesAllowed;
	}

	public void setDuplicatesAllowed(boolean duplicatesAllowed)
	{
		this.duplicatesAllowed = duplicatesAllowed;
	}
	
	public boolean isMultipleAllowed()
	{
		return (allowMask & ALLOW_MULTIPLE) > 0;
	}
	
	public boolean isUnitsAllowed()
	{
		return (allowMask & ALLOW_UNITS) > 0;
	}
	
	public boolean isUsersAllowed()
	{
		return (allowMask & ALLOW_USERS) > 0;
	}
	
	public boolean isGroupsAllowed()
	{
		return (allowMask & ALLOW_GROUPS) > 0;
	}
	
	public boolean isSubUnitsAllowed()
	{
		return (allowMask & ALLOW_SUBUNITS) > 0;
	}
	
	public boolean isSystemEntitiesAllowed()
	{
		return (allowMask & ALLOW_SYSTEM) > 0;
	}
	
	public boolean isStartUnitAllowed()
	{
		return (allowMask & ALLOW_START_UNIT) > 0;
	}
}
