package com.norvatro.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * This annotation denotes that a piece of code needs system privileges.
 * It doesn't actually do anything, other than denote to the developer
 * that the method modifies the behavior of the application when invoked
 * by non-system users.
 */
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SystemPermission {

}
