package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.create(User): runs the advice that matches the method,
 * then its aw$original body.
 */
final class UserDaoImpl_1_2110030758__400689003___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			User.class);

	static void invoke(UserDaoImpl callee, User entity, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {entity});
	}
}
