package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of EntitySynchronizerDescriptorDaoImpl.get(int): runs the advice that
 * matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorDaoImpl_1__477057233_1406235811___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorDaoImpl.class, "get",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl",
			int.class);

	static EntitySynchronizerDescriptorImpl invoke(EntitySynchronizerDescriptorDaoImpl callee,
			int id, Object caller) {
		return (EntitySynchronizerDescriptorImpl) JOIN_POINT.invoke(callee, caller,
				new Object[] {id});
	}
}
