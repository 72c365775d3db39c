package com.norvatro.plugins.filesystem.mounts.impl.sqlmap;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MountDaoImpl.getLinkedMounts(IDirectory): runs the advice that matches
 * the method, then its aw$original body.
 */
final class MountDaoImpl_1_962939028_516409831___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MountDaoImpl.class, "getLinkedMounts",
			"aw$original$_AW_$getLinkedMounts$_AW_$com_norvatro_plugins_filesystem_mounts_impl_sqlmap_MountDaoImpl",
			IDirectory.class);

	static IMount[] invoke(MountDaoImpl callee, IDirectory directory, Object caller) {
		return (IMount[]) JOIN_POINT.invoke(callee, caller, new Object[] {directory});
	}
}
