/*
 * Stand-in for org.codehaus.aspectwerkz.annotation.Expression of the AspectWerkz 2.0 Java 5
 * annotations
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
 * Names a pointcut: the annotated field's name can be used in the expressions of the aspect's
 * advice.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expression {

	/**
	 * The pointcut expression, for example execution(* com.norvatro..*.*(..)).
	 */
	String value();

}
