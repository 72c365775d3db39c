/*
 * Stand-in for org.codehaus.aspectwerkz.annotation.Around of the AspectWerkz 2.0 Java 5 annotations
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
 * Marks an around advice: the method receives the join point and calls proceed() to run the advised
 * method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Around {

	/**
	 * The pointcut expression or names of the aspect's pointcuts, combined with &&, || and !.
	 */
	String value();

}
