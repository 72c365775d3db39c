/*
 * Declares a runtime-retained marker for methods and constructors, read by reflection to pick the
 * propagation mode; REQUIRED applies when none is given.
 */
package com.norvatro;

import com.norvatro.services.transaction.Propagation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks method or constructor as transactional.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Transactional {
    Propagation propagation() default Propagation.REQUIRED;
}
