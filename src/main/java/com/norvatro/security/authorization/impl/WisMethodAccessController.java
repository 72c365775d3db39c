package com.norvatro.security.authorization.impl;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.Unchecked;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IPermissionMapper;
import com.norvatro.security.authorization.ObjectPermissionPair;
import com.norvatro.services.ServiceLocator;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Default IMethodAccessController.
 */
public class WisMethodAccessController extends AbstractMethodAccessController {

  /** the application logger. */
  private static final Logger logger = Logger.getLogger(WisMethodAccessController.class);

  private final IPermissionMapper permissionMapper;

  /**
   * Creates a new MethodAccessController with the specified permissionMapper.
   *
   * @param permissionMapper the permissionMapper used to resolve permissions for resources
   */
  public WisMethodAccessController(IPermissionMapper permissionMapper) {
    this.permissionMapper = permissionMapper;
  }

  /** {@inheritDoc} */
  public boolean hasAccess(Method method, Object resource, Object[] params) {
    // A system context skips every check, including the Unchecked annotation and the permission
    // mapper.
    if (SecurityContext.isSystem()) {
      return true;
    }

    // Must run before reading annotations. Java does not inherit method annotations, so an
    // overriding method in a CGLIB subclass would lack them.
    method = ensureCorrectMethod(method);

    if (method.getAnnotation(Unchecked.class) != null) {
      return true;
    }

    // get the needed permissions for the method-call from the permissionMapper
    // (e.g. AnnotationPermissionMapper will use the JSR-175 annotations for the methods)
    final List<ObjectPermissionPair> permissions = permissionMapper.getPermissions(method, resource, params);

    if (logger.isDebugEnabled()) {
      logger.debug("Permissions: " + permissions + " needed for method-call: " + method);
    }

    boolean hasAccess = true;

    // we need to have security info, otherwise we disallow the method-call.
    if (permissions.size() == 0) {
      if (logger.isDebugEnabled()) {
        logger.debug("No needed permissions found for: " + method);
      }
      hasAccess = false;
    }

    // does the current AuthToken have the needed permissions?
    // -> loop until a condition is false
    for (ObjectPermissionPair pair : permissions) {
      hasAccess = getAuthController().hasPermission(pair.getResource(), pair.getPermissions());
      if (!hasAccess) break;
    }

    return hasAccess;
  }

  private IAuthorizationController getAuthController() {
    // The controller is fetched from the ServiceLocator on every call, not cached.
    return ServiceLocator.getService(SecurityProvider.class).getAuthorizationController();
  }

  private Method ensureCorrectMethod(Method method) {
    Class methodClass = method.getDeclaringClass();

    // Walks up past every class whose name contains the CGLIB marker to the first class without
    // it.
    if (isEnhanced(methodClass)) {
      // get the top class that is the class that was originally defined.
      do {
        methodClass = methodClass.getSuperclass();
      }
      while (isEnhanced(methodClass));

      // get method from top class.
      try {
        // getMethod finds only public methods. A method missing from the top class becomes a
        // java.lang.SecurityException, which the parent audits as an error.
        method = methodClass.getMethod(method.getName(), method.getParameterTypes());
      }
      catch (NoSuchMethodException e) {
        throw new SecurityException(e);
      }
    }

    return method;
  }

  private boolean isEnhanced(Class<?> methodClass) {
    return (methodClass.getName().contains("$$EnhancerByCGLIB$$"));
  }
}
