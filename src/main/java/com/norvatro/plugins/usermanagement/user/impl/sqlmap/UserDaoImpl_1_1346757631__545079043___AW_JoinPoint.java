package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.getByEmail(String): runs the advice that matches the
 * method, then its aw$original body.
 */
final class UserDaoImpl_1_1346757631__545079043___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "getByEmail",
			"aw$original$_AW_$getByEmail$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			String.class);

	static User invoke(UserDaoImpl callee, String email, Object caller) {
		return (User) JOIN_POINT.invoke(callee, caller, new Object[] {email});
	}
}
