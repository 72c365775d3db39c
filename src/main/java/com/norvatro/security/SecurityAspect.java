/*
 * Weaves security into com.norvatro code with AspectWerkz. A before-advice checks access on public
 * or permission-annotated methods of @Secured classes, skipping @Unchecked methods, Object's
 * methods and methods added by ibatis cglib, and hands each call to the current SecurityProvider's
 * method access controller. An around-advice runs @Privileged methods and constructors, and every
 * ibatis Dao method, through Impersonator.doAsPrivileged. The constructor can turn checking off by
 * installing NoCheckSecurityProvider as the default.
 */
package com.norvatro.security;

import com.norvatro.services.ServiceLocator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;

import org.apache.log4j.Logger;
import org.codehaus.aspectwerkz.AspectContext;
import org.codehaus.aspectwerkz.annotation.Around;
import org.codehaus.aspectwerkz.annotation.Aspect;
import org.codehaus.aspectwerkz.annotation.Before;
import org.codehaus.aspectwerkz.annotation.Expression;
import org.codehaus.aspectwerkz.definition.Pointcut;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;
import org.codehaus.aspectwerkz.joinpoint.MethodRtti;
import org.codehaus.aspectwerkz.joinpoint.Rtti;

@Aspect(name = "SecurityAspect")
public class SecurityAspect 
{

	private static Logger logger = Logger.getLogger(SecurityAspect.class);
	
	private AspectContext context;

	/** 
	 * Pointcut to match all methods annotated @Privileged.
	 */
	@Expression("execution(@com.norvatro.security.Privileged * com.norvatro..*.*(..)) || execution(@com.norvatro.security.Privileged com.norvatro..*.new(..))")
	private Pointcut privilegedMethods;

	/**
	 * Pointcut to match all Dao methods (ibatis)
	 */
	@Expression("execution(* com.ibatis.dao.client.Dao+.*(..))")
	private Pointcut daoMethods;
	
	/**
	 * Pointcut to match a secured method
	 */
	@Expression("within(@com.norvatro.security.Secured) && ( execution(public * com.norvatro..*.*(..)) || execution(@com.norvatro.security.MethodPermission * com.norvatro..*.*(..)) || execution(@com.norvatro.security.MethodPermissions * com.norvatro..*.*(..)) )")
	private Pointcut securedMethods;

	/**
	 * Pointcut to match an unchecked method
	 */
	@Expression("execution(@com.norvatro.security.Unchecked * com.norvatro..*.*(..))")
	private Pointcut uncheckedMethods;

	/** 
	 * Pointcut to match methods of the Object base class
	 */
	@Expression("execution(String toString()) || execution(boolean equals(Object)) || execution(int hashCode()) ")
	private Pointcut objectMethods;	

	/** 
	 * Pointcut to match cglib methods introduced by ibatis
	 */
	@Expression("execution(* getInterceptFieldCallback()) || execution(void setInterceptFieldCallback(*)) || execution(public * $cglib_*(..))")
	private Pointcut ibatisMethods;	


	public SecurityAspect(AspectContext context) {
		logger.info("Starting SecurityAspect");
		this.context = context;

		// Only the exact string "false" disables checking. A missing parameter (null) or any other
		// text keeps the default provider, and calling equals on the literal means a null causes
		// no exception.
		if ("false".equals(context.getParameter("securityEnabled"))) {
			ServiceLocator.getService(SecurityProviderManager.class).setDefaultProvider(new NoCheckSecurityProvider());
		}
		
		logger.info("SecurityAspect started");
	}

	@Before("securedMethods && !uncheckedMethods && !objectMethods && !ibatisMethods")
	public void checkAccess(JoinPoint jp) {
		
		// bypass for system user
		if ( SecurityContext.isSystem() ) return;
		
		// Only method join points are checked; for any other kind of Rtti the advice does nothing.
		Rtti r = jp.getRtti();
		if (r instanceof MethodRtti) {
			MethodRtti mr = (MethodRtti) r;
			Method m = mr.getMethod();
			// This runtime test backs up the objectMethods pointcut and also skips
			// compiler-generated synthetic methods.
			if (m.getDeclaringClass().equals(Object.class) || m.isSynthetic()) {
				// Do not check methods declared by Object or synthetic methods
				return;
			}

			// The intercepted instance is the resource, and the argument values are passed with
			// it, so the controller can decide using both.
			Object resource = jp.getThis();

			Object[] params = mr.getParameterValues();

			if (logger.isDebugEnabled()) {
				logger.debug("Intercepted invocation on " + m.toString());
			}


			// The provider is looked up again on every call, so a change of provider applies from
			// the next intercepted call.
			ServiceLocator.getService(SecurityProvider.class)
			.getMethodAccessController().checkAccess(m, resource, params);
		}
	}

	/**
	 * Debug helper that prints each runtime-visible annotation of m to standard output.
	 */
	public static void printMethodAnnotations(Method m) {
		Annotation[] annotations = m.getAnnotations();
		for (Annotation ann : annotations) {
			System.out.println(ann);
		}
	}

	@Around("privilegedMethods || daoMethods")
	public Object doAsPrivileged(JoinPoint jp) throws Exception 
	{
		// @Privileged(modifyUserContext=true) switches the user context to the system user too.
		Rtti r = jp.getRtti();
		// A constructor join point does not give a MethodRtti, and a Dao method may have no
		// @Privileged, so in both cases privileged is null and modifyUserContext falls back to
		// false.
		Privileged privileged = (r instanceof MethodRtti) ? ((MethodRtti) r).getMethod().getAnnotation(Privileged.class) : null;
		boolean modifyUserContext = (privileged != null) && privileged.modifyUserContext();
		return Impersonator.doAsPrivileged(new AspectPrivilegedExceptionAction(jp), modifyUserContext);
	}

	private class AspectPrivilegedExceptionAction implements PrivilegedExceptionAction<Object> {
		private JoinPoint joinPoint;	

		AspectPrivilegedExceptionAction(JoinPoint jp) {
			this.joinPoint = jp;
		}

		public Object run() throws Exception {
			try {
				// proceed() can throw any Throwable, but run may only declare Exception.
				// Exceptions therefore pass through unchanged, while an Error is wrapped in a
				// RuntimeException, and the Exception catch must come before the Throwable one.
				return joinPoint.proceed();		
			} catch (Exception e) {
				throw e;
			} catch (Throwable t) {
				// Exceptions are rethrown above; wrap any other Throwable
				throw new RuntimeException(t);
			}
		}
	}

}
