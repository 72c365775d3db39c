/*
 * Declares getting, setting and checking an integer share mode, plus the lowest mode allowed.
 */
package com.norvatro.services.shareable.api;

public interface ITriStateShareable {
	public int getShareMode();
	
	public void setShareMode(int shareModeConstant);

	public boolean isShareModeAllowed(int shareModeConstant);

	public int getMinimumShareMode();
}
