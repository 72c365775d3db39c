/*
 * Callback that decides, when asked, whether one permission is granted.
 */
package com.norvatro.assistant.security;

import com.norvatro.assistant.security.api.Permission;

public interface HasPermissionDelegate {
	public boolean hasPermission(Permission permission);
}
