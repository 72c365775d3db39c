package com.norvatro.security.authorization.impl;

import java.lang.reflect.Method;

/**
 * A IMethodAccessController that does not take any action. Access is always allowed.
 */
public class J2eeMethodAccessController extends AbstractMethodAccessController {

  /** {@inheritDoc} */
  public boolean hasAccess(Method method, Object resource, Object[] params) {
    // Access is always granted. The parent still audits each success when SUCCESS auditing is
    // enabled.
    return true;
  }
}
