package com.norvatro.security.authorization;

import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.permissions.WorkplacePermission;

/**
 * Decides whether a token holds a permission on a resource.
 */
public interface IAuthorizationController {

  /**
   * Checks the permission for the given resource and the token of the current security context.
   *
   * @param resource   the resource to check the permission for
   * @param permission the permission to check
   *
   * @return true if the current token has the permission, false otherwise
   */
  boolean hasPermission(Object resource, WorkplacePermission permission);

  /**
   * Checks the permission for the given resource and token.
   *
   * @param resource   the resource to check the permission for
   * @param permission the permission to check
   * @param token      the token to check the permission for
   *
   * @return true if the token has the permission, false otherwise
   */
  boolean hasPermission(Object resource, WorkplacePermission permission, AuthToken token);
}
