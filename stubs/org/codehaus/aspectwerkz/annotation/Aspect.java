/*
 * Stand-in for org.codehaus.aspectwerkz.annotation.Aspect of the AspectWerkz 2.0 Java 5 annotations
 * (aspectwerkz-jdk5-2.0.jar), which no registry serves: aspectwerkz:aspectwerkz-jdk5:2.0 has a pom
 * on
 * Maven Central but no jar. Only the member the project's aspects use. Read at run time by
 * com.norvatro.services.aop.WovenJoinPoint.
 */
package org.codehaus.aspectwerkz.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as an aspect. The runtime creates one instance per aspect and passes it an
 * AspectContext under this name when the aspect has a constructor taking one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Aspect {

	/**
	 * Name of the aspect.
	 */
	String name();

}
