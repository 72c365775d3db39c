package com.norvatro.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method or constructor whose body runs with system privileges. The SecurityAspect
 * matches this annotation and executes the code as the system token; the caller's identity is
 * restored afterwards.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Privileged {

	/**
	 * If true, the user context is switched to the system user as well, not only the security
	 * context.
	 */
	boolean modifyUserContext() default false;

}
