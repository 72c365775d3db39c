package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.count(): runs the advice that matches the method, then its
 * aw$original body.
 */
final class UserDaoImpl_1__372081671__785339901___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "count",
			"aw$original$_AW_$count$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl");

	static int invoke(UserDaoImpl callee, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
