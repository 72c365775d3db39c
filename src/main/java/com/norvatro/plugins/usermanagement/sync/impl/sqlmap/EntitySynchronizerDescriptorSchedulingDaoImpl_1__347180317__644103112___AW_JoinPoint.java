package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of
 * EntitySynchronizerDescriptorSchedulingDaoImpl.hasInterval(EntitySynchronizerDescriptor): runs
 * the advice that matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorSchedulingDaoImpl_1__347180317__644103112___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorSchedulingDaoImpl.class, "hasInterval",
			"aw$original$_AW_$hasInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl",
			EntitySynchronizerDescriptor.class);

	static boolean invoke(EntitySynchronizerDescriptorSchedulingDaoImpl callee,
			EntitySynchronizerDescriptor descriptor, Object caller) {
		return (Boolean) JOIN_POINT.invoke(callee, caller, new Object[] {descriptor});
	}
}
