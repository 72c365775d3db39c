package com.norvatro.plugins.usermanagement.user.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of UserDaoImpl.create(Entity): runs the advice that matches the method,
 * then its aw$original body.
 */
final class UserDaoImpl_1__1756949530_2108815573___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			UserDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_usermanagement_user_impl_sqlmap_UserDaoImpl",
			Entity.class);

	static void invoke(UserDaoImpl callee, Entity entity, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {entity});
	}
}
