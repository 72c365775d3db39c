package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of
 * EntitySynchronizerDescriptorDaoImpl.updateConfig(EntitySynchronizerDescriptor, String): runs the
 * advice that matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorDaoImpl_1__1432556331__597373055___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorDaoImpl.class, "updateConfig",
			"aw$original$_AW_$updateConfig$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl",
			EntitySynchronizerDescriptor.class, String.class);

	static void invoke(EntitySynchronizerDescriptorDaoImpl callee,
			EntitySynchronizerDescriptor descriptor, String configXML, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {descriptor, configXML});
	}
}
