package com.norvatro.services.shareable;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.shareable.api.ITriStateShareable;

import java.util.Arrays;

public abstract class AbstractTriStateShareable extends AbstractShareable implements ITriStateShareable {
	protected int sharemode;
	
	public int getShareMode() {
		return this.sharemode;
	}

	public void setShareMode(int sharemode) {
		if (!isShareModeAllowed(sharemode)) {
			throw new ShareModeNotAllowedException(sharemode);
		}
		this.sharemode = sharemode;
	}
	
	/**
	 * Implemented by child-classes to decide whether the given
	 * sharemode may be set.
	 * 
	 * @see #isShareModeAllowed(int, Entity[])
	 */
	public abstract boolean isShareModeAllowed(int sharemode);

	/**
	 * Checks if the given sharemode can be set based on a collection
	 * of entities.
	 * 
	 * @param sharemode the sharemode to check
	 * @param entities	the entities to take into account
	 * @return	<code>true</code> if the sharemode is allowed, <code>false</code> otherwise
	 */
	protected boolean isShareModeAllowed(int sharemode, Entity[] entities) {
		if ( entities == null ) {
			// no relevant entities
			return true;
		}
		return new TriStateShareableHelper(getSharingEntity(), Arrays.asList(entities)).isShareModeAllowed(sharemode);
	}
	
	/**
	 * @return the minimum sharemode
	 */
	public abstract int getMinimumShareMode();
	
	/**
	 * Returns the minimum sharemode that is allowed with respect to
	 * the given entities.
	 */
	public int getMinimumShareMode(Entity[] entities) {
		return new TriStateShareableHelper(getSharingEntity(), Arrays.asList(entities)).getMinimumShareMode();
	}
}
