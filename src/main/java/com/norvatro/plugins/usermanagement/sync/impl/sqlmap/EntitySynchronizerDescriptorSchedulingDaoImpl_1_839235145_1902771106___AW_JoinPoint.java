package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of
 * EntitySynchronizerDescriptorSchedulingDaoImpl.removeInterval(EntitySynchronizerDescriptor): runs
 * the advice that matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorSchedulingDaoImpl_1_839235145_1902771106___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorSchedulingDaoImpl.class, "removeInterval",
			"aw$original$_AW_$removeInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl",
			EntitySynchronizerDescriptor.class);

	static void invoke(EntitySynchronizerDescriptorSchedulingDaoImpl callee,
			EntitySynchronizerDescriptor descriptor, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {descriptor});
	}
}
