package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.isLoginUnique(User, String): runs the advice that matches
 * the method, then its aw$original body.
 */
final class UserDaoImpl_1_1292356616_2128790226___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "isLoginUnique",
			"aw$original$_AW_$isLoginUnique$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			User.class, String.class);

	static boolean invoke(UserDaoImpl callee, User user, String loginName, Object caller) {
		return (Boolean) JOIN_POINT.invoke(callee, caller, new Object[] {user, loginName});
	}
}
