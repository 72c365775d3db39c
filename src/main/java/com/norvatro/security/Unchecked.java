package com.norvatro.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is the unchecked security annotation.  It can be added
 * to any constructor or method.  Using this annotation indicates
 * that a Method should be "unchecked" or not virtually interrupted by
 * role and permissions checks.
 * <P>
 * Use of this annotation requires a programmer with experience in security.
 * A programmer using this annotation <B>must be completely sure</B> that RBAC
 * type authorization will still work as expected.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Unchecked {

}
