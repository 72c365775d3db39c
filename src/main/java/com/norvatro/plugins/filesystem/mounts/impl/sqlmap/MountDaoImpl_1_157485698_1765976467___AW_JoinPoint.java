package com.norvatro.plugins.filesystem.mounts.impl.sqlmap;

import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MountDaoImpl.delete(IMount): runs the advice that matches the method,
 * then its aw$original body.
 */
final class MountDaoImpl_1_157485698_1765976467___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MountDaoImpl.class, "delete",
			"aw$original$_AW_$delete$_AW_$com_norvatro_plugins_filesystem_mounts_impl_sqlmap_MountDaoImpl",
			IMount.class);

	static void invoke(MountDaoImpl callee, IMount mount, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {mount});
	}
}
