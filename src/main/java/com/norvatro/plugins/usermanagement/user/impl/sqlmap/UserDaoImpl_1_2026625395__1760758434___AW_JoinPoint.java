package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.getUser(int): runs the advice that matches the method,
 * then its aw$original body.
 */
final class UserDaoImpl_1_2026625395__1760758434___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "getUser",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			int.class);

	static User invoke(UserDaoImpl callee, int id, Object caller) {
		return (User) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
