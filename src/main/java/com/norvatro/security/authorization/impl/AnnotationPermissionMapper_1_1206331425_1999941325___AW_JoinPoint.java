package com.norvatro.security.authorization.impl;

import com.norvatro.services.aop.WovenJoinPoint;

import java.lang.reflect.Method;
import java.util.List;

/**
 * AspectWerkz join point of AnnotationPermissionMapper.getPermissions(Method, Object, Object[]):
 * runs the advice that matches the method, then its aw$original body.
 */
final class AnnotationPermissionMapper_1_1206331425_1999941325___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			AnnotationPermissionMapper.class, "getPermissions",
			"aw$original$_AW_$getPermissions$_AW_$com_norvatro_security_authorization_impl_AnnotationPermissionMapper",
			Method.class, Object.class, Object[].class);

	static List invoke(AnnotationPermissionMapper callee, Method method, Object resource,
			Object[] args, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[] {method, resource, args});
	}
}
