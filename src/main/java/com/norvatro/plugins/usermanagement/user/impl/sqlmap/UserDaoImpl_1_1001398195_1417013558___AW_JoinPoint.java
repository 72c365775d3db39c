package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.update(User): runs the advice that matches the method,
 * then its aw$original body.
 */
final class UserDaoImpl_1_1001398195_1417013558___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "update",
			"aw$original$_AW_$update$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			User.class);

	static void invoke(UserDaoImpl callee, User entity, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {entity});
	}
}
