package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.getByLogin(String): runs the advice that matches the
 * method, then its aw$original body.
 */
final class UserDaoImpl_1_696235922__195447742___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "getByLogin",
			"aw$original$_AW_$getByLogin$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			String.class);

	static User invoke(UserDaoImpl callee, String loginName, Object caller) {
		return (User) JOIN_POINT.invoke(callee, caller, new Object[] {loginName});
	}
}
