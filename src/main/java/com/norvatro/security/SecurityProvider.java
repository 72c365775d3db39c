package com.norvatro.security;

import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;

/**
 * Hands out the parts of the security system: auditing, authorization, method access checks,
 * role management and role mapping.
 */
public interface SecurityProvider {

	IAuditor getAuditor();

	IAuthorizationController getAuthorizationController();

	IMethodAccessController getMethodAccessController();

	IRoleManager getRoleManager();

	IRoleMapper getRoleMapper();

}
