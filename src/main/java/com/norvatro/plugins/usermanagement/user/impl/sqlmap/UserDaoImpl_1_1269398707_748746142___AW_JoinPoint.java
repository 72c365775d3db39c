package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.get(int): runs the advice that matches the method, then
 * its aw$original body.
 */
final class UserDaoImpl_1_1269398707_748746142___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "get",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl_2",
			int.class);

	static Entity invoke(UserDaoImpl callee, int id, Object caller) {
		return (Entity) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
