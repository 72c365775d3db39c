/*
 * Builds one set of security collaborators per provider instance: a role mapper, a role manager,
 * an annotation-based permission mapper, and the authorization and method-access controllers wired
 * from them. The getters return these same instances, so every caller of one provider shares their
 * state.
 */
package com.norvatro.security;

import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.authorization.IPermissionMapper;
import com.norvatro.security.authorization.impl.AnnotationPermissionMapper;
import com.norvatro.security.authorization.impl.AuthorizationController;
import com.norvatro.security.authorization.impl.WisMethodAccessController;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.security.roles.impl.RoleMapper;

public class WisSecurityProvider extends DefaultSecurityProvider {

    private RoleMapper roleMapper;
    private IRoleManager roleManager;
    private IAuthorizationController authorizationController;
    private IMethodAccessController methodAccessController;
    private IPermissionMapper permissionMapper = new AnnotationPermissionMapper();

    /**
     * The authorization controller gets the same role mapper and role manager that the getters
     * expose. Field initializers run before this body, so permissionMapper is already set when the
     * method access controller is built.
     */
    public WisSecurityProvider() {
        roleMapper = new RoleMapper();
        roleManager = new RoleManager();

        // authorization and method access controllers
        authorizationController = new AuthorizationController(roleMapper, roleManager);
        methodAccessController = new WisMethodAccessController(permissionMapper);
    }

    public IMethodAccessController getMethodAccessController() {
        return methodAccessController;
    }

    public IAuthorizationController getAuthorizationController() {
        return authorizationController;
    }

    public IRoleMapper getRoleMapper() {
        return roleMapper;
    }

    public IRoleManager getRoleManager() {
        return roleManager;
    }

}
