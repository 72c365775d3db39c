package com.norvatro.security.authorization;

import java.lang.reflect.Method;

/**
 * Decides whether the current caller may invoke a method on a resource with given arguments.
 */
public interface IMethodAccessController {

  /**
   * Checks the access and throws if it is not allowed.
   *
   * @param method   the method to be invoked
   * @param resource the object the method is invoked on
   * @param params   the arguments of the invocation
   *
   * @throws com.norvatro.security.SecurityException if the invocation is not allowed
   */
  void checkAccess(Method method, Object resource, Object[] params)
          throws com.norvatro.security.SecurityException;

  /**
   * Returns true if the current caller may invoke the method.
   *
   * @param method   the method to be invoked
   * @param resource the object the method is invoked on
   * @param params   the arguments of the invocation, as an array or one by one
   *
   * @return true if the invocation is allowed
   */
  boolean hasAccess(Method method, Object resource, Object... params);
}
