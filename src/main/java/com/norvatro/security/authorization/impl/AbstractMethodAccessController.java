package com.norvatro.security.authorization.impl;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.auditing.AuditAtzEvent;
import com.norvatro.security.auditing.AuditSeverity;
import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.authorization.MethodAccessException;
import com.norvatro.services.ServiceLocator;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Abstract IMethodAccessController which provides functionality to audit the access to a method.
 */
public abstract class AbstractMethodAccessController implements IMethodAccessController {

  /** the application logger. */
  private static final Logger logger = Logger.getLogger(AbstractMethodAccessController.class);

  protected AbstractMethodAccessController() {
  }

  /** {@inheritDoc} */
  public void checkAccess(Method method, Object resource, Object[] params)
          throws com.norvatro.security.SecurityException {

    // check for auditing
    final IAuditor auditor = ServiceLocator.getService(SecurityProvider.class).getAuditor();

    // No initial value is needed: the catch block always rethrows, so hasAccess is set whenever
    // execution continues.
    boolean hasAccess;

    try {
      // check if the current caller has access to the method
      hasAccess = hasAccess(method, resource, params);
    }
    catch (RuntimeException e) {
      // A runtime failure of the check is audited at ERROR severity with the current token and the
      // exception, then rethrown unchanged.
      if (auditor.isEnabledFor(AuditSeverity.ERROR)) {
        auditor.writeEvent(new AuditAtzEvent(method, resource, SecurityContext.currentToken(), false, e));
      }
      throw e;
    }

    // audit the result of the access check
    if ((hasAccess && auditor.isEnabledFor(AuditSeverity.SUCCESS))
        || (!hasAccess && auditor.isEnabledFor(AuditSeverity.FAILURE))) {
      // The outcome is audited before any exception is thrown, so denied calls are recorded too
      // when FAILURE is enabled.
      auditor.writeEvent(new AuditAtzEvent(method, resource, SecurityContext.currentToken(), hasAccess, null));
    }

    // A denial always ends in a MethodAccessException, never in a silent return.
    if (!hasAccess) {
      // the method-call is not allowed -> throw an exception
      MethodAccessException mae = new MethodAccessException();
      logger.error("Call to method " + method + " is not allowed", mae);
      throw mae;
    }
  }
}
