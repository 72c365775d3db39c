package com.norvatro.security;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a security permission required on the annotated method, checked
 * against the given target.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodPermission {
	/**
	 * Omitting every element requires STUDIO_LOGIN, old type DUMMY, checked against "this".
	 */
	PermissionConstants type() default PermissionConstants.STUDIO_LOGIN;
	OldPermissionConstants oldType() default OldPermissionConstants.DUMMY;
	String target() default "this";
}
