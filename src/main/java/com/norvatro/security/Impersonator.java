package com.norvatro.security;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;

/**
 * Impersonator makes it trivially easy to execute a block of code as a specific
 * <code>User</code>.
 *
 */
public class Impersonator {
	
	/* Shared system token used for privileged execution: */
	private static final SystemToken systemToken = new SystemToken();

	/**
	 * Adapts a PrivilegedAction so both action kinds share one doAs path; its run() declares no
	 * checked exception.
	 */
	private static class WrappingExceptionAction<ReturnType>
		implements PrivilegedExceptionAction<ReturnType> {
		
		private PrivilegedAction<ReturnType> action;
		
		WrappingExceptionAction(PrivilegedAction<ReturnType> innerAction) {
			this.action = innerAction;
		}

		public ReturnType run() {
			return action.run();
		}
		
	}
	
	/**
	 * Executes code impersonating the specified AuthToken.
	 * @param authToken the AuthToken to use.
	 * @param action the action to execute.
	 */
	public static <ReturnType> ReturnType doAs(AuthToken authToken,
		PrivilegedAction<ReturnType> action) {

		// Any checked exception reaching here comes from the shared path, not the action; the
		// caller then gets null.
		try {
			return doAs(authToken, new WrappingExceptionAction<ReturnType>(action));
		} catch (RuntimeException re) {
			throw re; // re-throw run-time exceptions.
		} catch (Exception e) {
			// Swallow checked exceptions -- the contract of
			// PrivilegedAction.run() says we shouldn't throw any.
			return null;
		}

	}
	
	/**
	 * Executes code impersonating the specified <code>User</code>.
	 * @param user the <code>User</code> to act as.
	 * @param action the action to execute.
	 * @throws SecurityException if not executing as System.
	 */
	public static <ReturnType> ReturnType doAs(User user,
		PrivilegedAction<ReturnType> action) {
		
		// Only code already running as System may switch to another user; everyone else gets a
		// SecurityException.
		if (! SecurityContext.isSystem()) {
			throw new SecurityException(KeywordConstants.EXCEPTION_EXECUTE_DO_AS_NOT_AS_SYSTEM.
				getLocalized());
		}
		
		// The AuthToken overload always replaces the user context as well as the security context.
		return doAs(AuthFactory.getAuthToken(user), action);

	}
	
	/**
	 * Executes code impersonating the specified AuthToken.
	 * @param authToken the AuthToken to use.
	 * @param action the action to execute.
	 */
	public static <ReturnType> ReturnType doAs(AuthToken authToken,
		PrivilegedExceptionAction<ReturnType> action) throws Exception {

		// Token-based impersonation swaps both the security and the user context.
		return doAs(authToken, action, true);

	}

	/**
	 * Executes code impersonating System, using system privileges.
	 * @param action the action to execute.
	 */
	protected static <ReturnType> ReturnType doAsPrivileged(PrivilegedAction<ReturnType> action) {

		// By default only the security context becomes System; the user context stays as it is.
		return doAsPrivileged(action, false);

	}

	/**
	 * Executes code impersonating System, using system privileges.
	 * @param action the action to execute.
	 * @param changeUser if true, will set the user context not only the security context
	 */
	protected static <ReturnType> ReturnType doAsPrivileged(PrivilegedAction<ReturnType> action,
		boolean changeUser) {
		
		try {
			return doAsPrivileged(new WrappingExceptionAction<ReturnType>(action), changeUser);
		} catch (RuntimeException re) {
			throw re; // re-throw run-time exceptions.
		} catch (Exception e) {
			// Swallow checked exceptions -- the contract of
			// PrivilegedAction.run() says we shouldn't throw any.
			return null;
		}

	}
	
	/**
	 * Executes code impersonating System, using system privileges.
	 * @param action the action to execute.
	 */
	protected static <ReturnType> ReturnType doAsPrivileged(PrivilegedExceptionAction<ReturnType> action) 
		throws Exception { 

		return doAsPrivileged(action, false);

	}
	
	/**
	 * Executes code impersonating System, using system privileges.
	 * @param action the action to execute.
	 * @param changeUser if true, will set the user context not only the security context
	 */
	protected static <ReturnType> ReturnType doAsPrivileged(
		PrivilegedExceptionAction<ReturnType> action, boolean changeUser) throws Exception { 

		// All privileged runs share the one SystemToken instance.
		return doAs(systemToken, action, changeUser);

	}

	/**
	 * Executes code impersonating the specified AuthToken.
	 * @param authToken the AuthToken to use.
	 * @param action the action to execute.
	 * @param changeUser if true, will set the user context not only the security context
	 */
	private static <ReturnType>
		ReturnType doAs(AuthToken authToken, PrivilegedExceptionAction<ReturnType> action,
		boolean changeUser) throws Exception {

		// Both contexts are captured before anything changes so the finally block can put them
		// back.
		RequestContext requestContext = RequestContext.getCurrent();
		UserContext existingUserContext = requestContext.getUserContext();
		SecurityContext existingSecurityContext = requestContext.getSecurityContext();

		try {
			
			requestContext.setSecurityContext(new SecurityContext(authToken));
			
			if(changeUser) {
				requestContext.setUserContext(new UserContext(authToken.getUser()));
			}
			
			return action.run();
			
		} finally {
			
			// Restored even when the action throws, so nested doAs calls unwind to their caller's
			// identity.
			requestContext.setSecurityContext(existingSecurityContext);
			
			// When changeUser is false the user context is never touched here, so any change the
			// action made to it stays.
			if(changeUser) {
				requestContext.setUserContext(existingUserContext);
			}
			
		}

	}
	
}
