/*
 * Keeps one shared instance of each built-in system entity, created when the class loads, and
 * hands those same instances out by type or by id.
 */
package com.norvatro.plugins.usermanagement.entity.system;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for SystemEntities
 */
public class SystemEntityFactory
{   
    private static OwnerEntity owner = new OwnerEntity(); 
    private static AnonymousEntity anonymous = new AnonymousEntity(); 
    private static OldEntity old = new OldEntity(); 
    private static UnknownEntity unknown = new UnknownEntity(); 
    private static WisSystemEntity system = new WisSystemEntity();     

	/**
	 * Builds a new list on each call holding owner, system and anonymous, in that order; the old
	 * and unknown entities are not included.
	 */
	public List<SystemEntity> getSystemEntities()
	{
		List<SystemEntity> result = new ArrayList<SystemEntity>();			
		result.add(owner);
		result.add(system);
		result.add(anonymous);
		return result;
	}
	
	public static AnonymousEntity getAnonymousUser() throws EntityException
	{
		return anonymous;
	}
	
	public static WisSystemEntity getSystemUser() throws EntityException
	{
		return system;
	}
	
	public static OldEntity getOldUser()
	{
		return old;
	}

    /**
     * Retrieve the WisSystemEntity
     *
     * @return The system user
     */
    public static WisSystemEntity getWisSystemEntity()
    {
        return system;
    }
	
	/**
     * Retrieve the OwnerEntity
     *
     * @return The owner entity
     */
    public static OwnerEntity getOwnerEntity()
    {
        return owner;
    }
	
	/**
	 * Compares the id with each shared entity's id in turn and returns the first match, or null.
	 * With the constant ids, 3 gives the anonymous entity and 0 gives null.
	 */
	public static Entity getEntity(int entityId)
	{
		if (entityId == system.getId()) return system;
		if (entityId == anonymous.getId()) return anonymous;
		if (entityId == owner.getId()) return owner;
		if (entityId == old.getId()) return old;
		if (entityId == unknown.getId()) return unknown;
		return null;
	}
}
