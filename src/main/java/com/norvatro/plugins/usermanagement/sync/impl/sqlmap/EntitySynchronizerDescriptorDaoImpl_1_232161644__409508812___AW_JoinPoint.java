package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.Collection;

/**
 * AspectWerkz join point of EntitySynchronizerDescriptorDaoImpl.getByUnit(Unit): runs the advice
 * that matches the method, then its aw$original body.
 */
final class EntitySynchronizerDescriptorDaoImpl_1_232161644__409508812___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			EntitySynchronizerDescriptorDaoImpl.class, "getByUnit",
			"aw$original$_AW_$getByUnit$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl",
			Unit.class);

	static Collection invoke(EntitySynchronizerDescriptorDaoImpl callee, Unit unit, Object caller) {
		return (Collection) JOIN_POINT.invoke(callee, caller, new Object[] {unit});
	}
}
