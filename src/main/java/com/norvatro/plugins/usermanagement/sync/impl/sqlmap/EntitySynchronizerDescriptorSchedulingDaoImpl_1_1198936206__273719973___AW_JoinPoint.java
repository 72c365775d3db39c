package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of
 * EntitySynchronizerDescriptorSchedulingDaoImpl.getInterval(EntitySynchronizerDescriptor): runs
 * the advice that matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorSchedulingDaoImpl_1_1198936206__273719973___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorSchedulingDaoImpl.class, "getInterval",
			"aw$original$_AW_$getInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl",
			EntitySynchronizerDescriptor.class);

	static int invoke(EntitySynchronizerDescriptorSchedulingDaoImpl callee,
			EntitySynchronizerDescriptor descriptor, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[] {descriptor});
	}
}
