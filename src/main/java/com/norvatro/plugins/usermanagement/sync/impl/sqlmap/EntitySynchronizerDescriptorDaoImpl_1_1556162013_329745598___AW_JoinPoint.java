package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

import java.util.Collection;

/**
 * AspectWerkz join point of EntitySynchronizerDescriptorDaoImpl.getAll(): runs the advice that
 * matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorDaoImpl_1_1556162013_329745598___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorDaoImpl.class, "getAll",
			"aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl");

	static Collection invoke(EntitySynchronizerDescriptorDaoImpl callee, Object caller) {
		return (Collection) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
