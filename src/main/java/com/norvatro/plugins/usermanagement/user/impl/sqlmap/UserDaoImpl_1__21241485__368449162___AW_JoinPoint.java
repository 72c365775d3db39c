package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.update(Entity): runs the advice that matches the method,
 * then its aw$original body.
 */
final class UserDaoImpl_1__21241485__368449162___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "update",
			"aw$original$_AW_$update$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			Entity.class);

	static void invoke(UserDaoImpl callee, Entity entity, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {entity});
	}
}
