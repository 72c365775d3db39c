package com.norvatro.services.shareable;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.shareable.api.IDuoStateShareable;
import com.norvatro.services.shareable.api.ShareModes;

import java.util.Arrays;

public abstract class AbstractDuoStateShareable extends AbstractShareable 
		implements IDuoStateShareable {
	protected boolean shared;
	
	
	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		checkNewSharing(shared);
		this.shared = shared;
	}

	protected void checkNewSharing(boolean newShareValue) {
		// sharing can always be enabled, sharing can only be disabled in certain circumstances
		if ( !newShareValue && !isShareDisablingAllowed() ) {
			throw new ShareModeNotAllowedException(newShareValue);
		}
	}

	public abstract boolean isShareDisablingAllowed();
	
	// disabling sharing is allowed when SHARE_NONE is allowed for the given entities
	protected boolean isShareDisablingAllowed(Entity[] entities) {
		if ( entities == null ) {
			return true;
		}
		return new TriStateShareableHelper(getSharingEntity(), Arrays.asList(entities)).isShareModeAllowed(ShareModes.SHARE_NONE);
	}

}
