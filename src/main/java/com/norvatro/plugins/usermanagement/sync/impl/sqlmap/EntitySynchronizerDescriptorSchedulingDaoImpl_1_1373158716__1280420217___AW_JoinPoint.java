package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of
 * EntitySynchronizerDescriptorSchedulingDaoImpl.setInterval(EntitySynchronizerDescriptor, int):
 * runs the advice that matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorSchedulingDaoImpl_1_1373158716__1280420217___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorSchedulingDaoImpl.class, "setInterval",
			"aw$original$_AW_$setInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl",
			EntitySynchronizerDescriptor.class, int.class);

	static void invoke(EntitySynchronizerDescriptorSchedulingDaoImpl callee,
			EntitySynchronizerDescriptor descriptor, int interval, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {descriptor, interval});
	}
}
