/*
 * Declares an on/off shared flag and whether turning sharing off is allowed.
 */
package com.norvatro.services.shareable.api;

public interface IDuoStateShareable {
	public boolean isShared();

	public void setShared(boolean isShared);

	public boolean isShareDisablingAllowed();
}
