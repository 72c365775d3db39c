package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.applyNamespace(String): runs the advice that matches the
 * method, then its aw$original body.
 */
final class UserDaoImpl_1__50791346_199396784___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "applyNamespace",
			"aw$original$_AW_$applyNamespace$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			String.class);

	static String invoke(UserDaoImpl callee, String id, Object caller) {
		return (String) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
