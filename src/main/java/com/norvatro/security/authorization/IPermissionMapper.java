package com.norvatro.security.authorization;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Maps a method invocation to the permissions it needs, each on its own target resource.
 */
public interface IPermissionMapper {

  /**
   * @param method   the invoked method
   * @param resource the object the method is invoked on
   * @param args     the arguments of the invocation
   *
   * @return the resources and permissions the caller must hold; empty if the method declares none
   */
  List<ObjectPermissionPair> getPermissions(Method method, Object resource, Object[] args);
}
