package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.setOwner(Entity): runs the advice that matches the
 * method, then its aw$original body.
 */
final class WorkspaceImpl_1_1918712347_896967614___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "setOwner",
			"aw$original$_AW_$setOwner$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl",
			Entity.class);

	static void invoke(WorkspaceImpl callee, Entity owner, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {owner});
	}
}
