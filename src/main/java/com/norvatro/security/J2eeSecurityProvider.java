/*
 * Provider whose method access checks come from a J2EE controller and whose role manager is one
 * RoleManager kept per instance; it returns null for the authorization controller and the role
 * mapper.
 */
package com.norvatro.security;

import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.authorization.impl.J2eeMethodAccessController;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.impl.RoleManager;

public class J2eeSecurityProvider extends DefaultSecurityProvider {

	private IRoleManager roleManager = new RoleManager();
	
	public J2eeSecurityProvider()
	{
	}

	/**
	 * A new controller is built on every call rather than cached.
	 */
	public IMethodAccessController getMethodAccessController() {
		return new J2eeMethodAccessController();
	}
	
	public IAuthorizationController getAuthorizationController() {
		return null;
	}
	
	public IRoleMapper getRoleMapper() {
		return null;
	}
	
	public IRoleManager getRoleManager() {
		return roleManager;
	}

}
