package com.norvatro.services.shareable;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.shareable.api.ITriStateShareable;
import com.norvatro.services.shareable.api.ShareModes;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * @see {@link com.norvatro.services.shareable.api.ITriStateShareable}
 */
public class TriStateShareableHelper {

	private static final Logger logger = Logger.getLogger(ITriStateShareable.class);
	
	private final Entity sharingEntity;
	private final Collection<Entity> usingEntities;
	
	public TriStateShareableHelper(Entity sharingEntity, Collection<Entity> usingEntities) {
		this.sharingEntity = sharingEntity;
		this.usingEntities = usingEntities;
	}
	
	public int getMinimumShareMode() {
		int[] allModes = ShareModes.SHARE_CONSTANTS;
		for (int i = 0; i < allModes.length; i++) {
			if (isShareModeAllowed(allModes[i])) {
				return allModes[i];
			}
		}
		return ShareModes.SHARE_ALL;
	}

	public boolean isShareModeAllowed(int sharemode) {
		if (!ShareModes.isValid(sharemode)) {
			throw new ShareModeNotAllowedException(sharemode);
		}
		else if ( sharemode == ShareModes.SHARE_ALL ) {
			// sharemode is SHARE_ALL which is always allowed
			if (logger.isDebugEnabled()) logger.debug("Sharemode-check returned true, sharemode was SHARE_ALL");
			return true;
		}
		else if ( usingEntities == null || usingEntities.isEmpty() ) {
			// no relations for which the new sharemode could cause an invalid sharemode 
			if (logger.isDebugEnabled()) logger.debug("Sharemode-check returned true, no entities that could cause a conflict");
			return true;
		}
		else {
			// first retrieve a collection containing all unique entities
			Collection uniqueEntities = CollectionsUtil.selectItems(usingEntities, new ItemSelector<Entity>() {
				private Collection<Entity> selected = new ArrayList<Entity>();
				
				public boolean match(Entity entity) {
					if (selected.contains(entity)) {
						return false;
					}
					else {
						selected.add(entity);
						return true;
					}
				}
			});
			if (logger.isDebugEnabled()) logger.debug("Base sharemode-check on entities: " + uniqueEntities);
			// check each unique entity if they're allowed!
			Entity sharingEntityParent = null;
			for (Iterator iter = uniqueEntities.iterator(); iter.hasNext();) {
				Entity current = (Entity) iter.next();
				Entity currentParent = null;
				if ( !current.equals(sharingEntity) ) {
					// entity is not the sharing entity itself
					if (sharemode == ShareModes.SHARE_NONE) {
						// other users not allowed
						if (logger.isDebugEnabled()) logger.debug("Sharemode-check returned false, SHARE_NONE does not allow non-equal entities");
						return false;
					}
					if (sharingEntityParent == null) {
						sharingEntityParent = sharingEntity.getIParent();
					}
					if (currentParent == null) {
						currentParent = current.getIParent();
					}
					if ( currentParent.equals(sharingEntityParent) ) {
						// entity is a sibling of the sharing entity
						if (sharemode == ShareModes.SHARE_NEIGHBOURS) {
							// neighbours are allowed
							continue;
						}
						else {
							// neighbours not allowed
							if (logger.isDebugEnabled()) logger.debug("Sharemode-check returned false, entities are neighbours but sharemode was not SHARE_NEIGHBOURS or SHARE_ALL");
							return false;
						}
					}
					else {
						// entity is not a sibling of the sharing entity and not the sharing entity itself
						if (sharemode == ShareModes.SHARE_BELOW) {
							// sharing with other "uncles" is allowed
							continue;
						}
						else {
							// sharing with other "uncles" is not allowed
							if (logger.isDebugEnabled()) logger.debug("Sharemode-check returned false, entities are at a different level in the tree but sharemode was not SHARE_BELOW or SHARE_ALL");
							return false;
						}
					}
				}
			}
			// no conflicting entities found!
			if (logger.isDebugEnabled()) logger.debug("Sharemode-check returned true, no conflicting entities found");
			return true;
		}
	}
}
