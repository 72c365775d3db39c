package com.norvatro.security.authorization.impl;

import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authorization.AbstractAuthorizationController;
import com.norvatro.security.permissions.WorkplacePermission;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.Role;

import java.security.Permission;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Default AuthorizationController.
 */
public class AuthorizationController extends AbstractAuthorizationController {

  /** the application logger. */
  private static final Logger logger = Logger.getLogger(AuthorizationController.class);

  /**
   * Set only by the constructor.
   */
  private IRoleMapper roleMapper = null;

  private IRoleManager roleManager = null;

  /**
   * Creates a new AuthorizationController with the specified roleMapper and roleManager.
   *
   * @param roleMapper the role mapper to get the roles of the token from
   * @param roleManager the role manager to check the permission for the specified roles of the token
   */
  public AuthorizationController(IRoleMapper roleMapper, IRoleManager roleManager) {
    this.roleMapper = roleMapper;
    this.roleManager = roleManager;
  }

  /** {@inheritDoc} */
  public boolean hasPermission(Object resource, WorkplacePermission permission, AuthToken token) {
    // A null resource is rejected with an exception instead of returning false, before any role
    // lookup.
    if (resource == null) {
      throw new NullPointerException("resource");
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Checking permission [" + permission + "] for token " + token + " on resource " + resource);
    }

    // Roles depend on both the token and the resource, so the same token can hold different roles
    // on different resources.
    Collection roles = roleMapper.getRoles(token, resource);

    return havePermission(roles, permission);
  }

  /**
   * Returns true if the specified roles have the specified permission.
   *
   * @param roles      the roles to check the permission for
   * @param permission the permission to check for the specified roles
   *
   * @return true if the specified roles have the specified permission
   */
  private boolean havePermission(Collection<Role> roles, Permission permission) {
    // The array is sized to the collection, so toArray fills it in place and passes exactly the
    // mapped roles.
    Role[] roleArr = new Role[roles.size()];

    return roleManager.havePermission(roles.toArray(roleArr), permission);
  }
}
