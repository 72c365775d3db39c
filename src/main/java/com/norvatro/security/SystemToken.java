/*
 * Authentication token standing for the system: it is never anonymous, always reports itself as
 * system, and uses the system user as its user.
 */
package com.norvatro.security;

import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.authentication.AbstractAuthToken;
import com.norvatro.security.authentication.AuthToken;

/**
 * Represents the system.
 */
public class SystemToken extends AbstractAuthToken implements AuthToken {

	protected SystemToken(){}

	public boolean isAnonymous() {
		return false;
	}

	/**
	 * Returning true makes SecurityUtils.hasPermission grant every permission without asking the
	 * authorization controller.
	 */
	@Override
	public boolean isSystem() {
		return true;
	}

	public final User getUser() {
		return SystemEntityFactory.getSystemUser();
	}

	@Override
	public String toString() {
		return "SystemToken";
	}
}
