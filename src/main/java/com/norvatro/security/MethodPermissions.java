package com.norvatro.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Groups several permissions required on the annotated method or constructor.
 * 
 * @see MethodPermission
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.METHOD, ElementType.CONSTRUCTOR} )
public @interface MethodPermissions {
	// Holds several permissions; unlike MethodPermission it may also annotate constructors.
	MethodPermission[] value();
}
