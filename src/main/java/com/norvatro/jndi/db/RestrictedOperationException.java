/*
 * Unchecked exception thrown when a guarded connection proxy blocks a restricted method; its
 * message names that method.
 */
package com.norvatro.jndi.db;

import java.lang.reflect.Method;

public class RestrictedOperationException extends RuntimeException {
	public RestrictedOperationException(Method method) {
		super("The method " + method.getName() + " you tried to invoke is restricted");
	}
}
