/*
 * Provider that grants everything: its method access and authorization controllers answer true for
 * any input. Role mapping and management use the standard RoleMapper and RoleManager, one of each
 * per instance.
 */
package com.norvatro.security;

import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authorization.AbstractAuthorizationController;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.authorization.impl.AbstractMethodAccessController;
import com.norvatro.security.permissions.WorkplacePermission;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.security.roles.impl.RoleMapper;

import java.lang.reflect.Method;

/**
 * SecurityProvider which does no security checks whatsoever.
 *
 */
public class NoCheckSecurityProvider extends DefaultSecurityProvider {

	private class NoCheckMethodAccessController extends AbstractMethodAccessController {

		/**
		 * Returns true whatever the method, target or arguments, including nulls.
		 */
		public boolean hasAccess(Method method, Object target, Object[] arguments) {
			return true;
		}
		
	}
	
	private class NoCheckAuthorizationController extends AbstractAuthorizationController {

		@Override
		public boolean hasPermission(Object target, WorkplacePermission permission, AuthToken authToken) {
			return true;
		}
		
	}
	
	/**
	 * The controllers are created once per provider, and every call returns the same instances.
	 */
	private IMethodAccessController methodAccessController = new NoCheckMethodAccessController();
	private IAuthorizationController authorizationController = new NoCheckAuthorizationController();
	/**
	 * The mapper and manager are created per provider instance, so two providers never share them.
	 */
	private IRoleMapper roleMapper = new RoleMapper();
	private IRoleManager roleManager = new RoleManager();
	
	public IMethodAccessController getMethodAccessController() {
		return methodAccessController;
	}

	public IAuthorizationController getAuthorizationController() {
		return authorizationController;
	}

	public IRoleMapper getRoleMapper() {
		return this.roleMapper;
	}

	public IRoleManager getRoleManager() {
		return roleManager;
	}

}
