/*
 * A group tied to an outside source by an external key and a synchronizer descriptor, both fixed
 * at construction. Its external members are read through the group DAO. replaceExternalMembers
 * brings them in line with a given list, using bulk removal when the list is empty and otherwise
 * adding and removing only the differences.
 */
package com.norvatro.plugins.usermanagement.group;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.shareable.api.ShareModes;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;
import com.norvatro.vetoable.VetoException;

import java.util.Collection;
import java.util.List;

public class ExternalGroup extends GroupImpl implements ExternalEntity
{
	private String externalKey;	
	private EntitySynchronizerDescriptor synchronizerDescriptor;
	
	public ExternalGroup()
	{	
	}
	
	public ExternalGroup(String externalKey, EntitySynchronizerDescriptor synchronizerDescriptor)
	{	 
		this.externalKey = externalKey;
		this.synchronizerDescriptor = synchronizerDescriptor;
	}

	public String getExternalKey()
	{
		return externalKey;
	}

	public EntitySynchronizerDescriptor getSynchronizerDescriptor()
	{
		return synchronizerDescriptor;
	}	
	
	/**
	 * It fetches external members on this group from the database and returns them
	 */
	public List<ExternalEntity> getExternalMembers()
    {
        return getGroupDao().getExternalMembers(this);
    }
    
    /**
     * This replaces the external members on this group with the passed in set of entities
     * 
     */
    public void replaceExternalMembers(final List<ExternalEntity> entities)
    { 
        // The current members are fetched once, before any change, and serve both the early exit
        // and the difference computation below.
        final List<ExternalEntity> externalMembers = getExternalMembers();
        
        if (entities.isEmpty())
        {
            if (externalMembers.isEmpty())
            {
                return;
            }
            
            // The DAO clears all external members in one call; removal events are then raised here
            // for each member fetched beforehand.
            getGroupDao().removeExternalMembers(this);
            
            for (ExternalEntity externalEntity : externalMembers)
            {
                handleMemberRemoved(externalEntity);
            }
        }
        else
        {        
	        // Differences rely on equals through contains. With current {A, B} and entities {B,
	        // C}, added holds C and removed holds A, and B is left untouched.
	        Collection<ExternalEntity> added = CollectionsUtil.selectItems(entities, new ItemSelector<ExternalEntity>() 
	        {
	            public boolean match(ExternalEntity entity)
	            {
	                return !externalMembers.contains(entity);
	            }
	        });
	        
	        Collection<ExternalEntity> removed = CollectionsUtil.selectItems(externalMembers, new ItemSelector<ExternalEntity>()
	        {
	            public boolean match(ExternalEntity entity)
	            {
	                return !entities.contains(entity);
	            }
	        });
		    
	        // Additions run before removals, each through GroupImpl, so every entity gets its own
	        // SQL statement and event.
	        addMembers(added.toArray(new Entity[added.size()]));
	        removeMembers(removed.toArray(new Entity[removed.size()]));
        }
    }
    
    /**
     * Overrides the GroupImpl check: only ShareModes.isValid is consulted, not the units of the
     * members.
     */
    public boolean isShareModeAllowed(int sharemode)
    {
        return ShareModes.isValid(sharemode);
    }
	
	@Override
    protected void preDelete() throws VetoException
    {       
        super.preDelete();
        // GroupImpl.preDelete above has already removed all members; the group itself is then
        // deleted through the DAO from getDao.
        getDao().delete(this);
    }
}
