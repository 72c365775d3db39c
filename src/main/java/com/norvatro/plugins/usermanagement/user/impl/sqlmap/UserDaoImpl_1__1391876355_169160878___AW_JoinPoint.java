package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.getClassForId(int): runs the advice that matches the
 * method, then its aw$original body.
 */
final class UserDaoImpl_1__1391876355_169160878___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "getClassForId",
			"aw$original$_AW_$getClassForId$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			int.class);

	static Class invoke(UserDaoImpl callee, int id, Object caller) {
		return (Class) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
