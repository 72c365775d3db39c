package com.norvatro.security.authorization;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.permissions.WorkplacePermission;

/**
 * Parent for all AuthorizationControllers. These must access the current authenticated
 * {@link com.norvatro.security.authentication.AuthToken} from the {@link com.norvatro.security.SecurityContext}.
 */
public abstract class AbstractAuthorizationController implements IAuthorizationController {

  /** {@inheritDoc} */
  public boolean hasPermission(Object resource, WorkplacePermission permission) {
    // The token is read from the SecurityContext at call time. Callers that already hold a token
    // should use the three-argument overload, which does no lookup.
    AuthToken currentToken = SecurityContext.currentToken();
    return hasPermission(resource, permission, currentToken);
  }

  /**
   * Checks the permission for the given resource and a specified token.
   *
   * @param resource   the resource to check the permission for
   * @param permission the permission to check
   * @param token the token to check the permission for
   *
   * @return true if the token has the permission, false otherwise
   */
  public abstract boolean hasPermission(Object resource, WorkplacePermission permission, AuthToken token);
}
