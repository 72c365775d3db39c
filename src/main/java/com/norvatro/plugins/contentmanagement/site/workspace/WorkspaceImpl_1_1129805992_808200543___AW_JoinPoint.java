package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.removeMember(Entity): runs the advice that matches the
 * method, then its aw$original body.
 */
final class WorkspaceImpl_1_1129805992_808200543___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "removeMember",
			"aw$original$_AW_$removeMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl",
			Entity.class);

	static void invoke(WorkspaceImpl callee, Entity member, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {member});
	}
}
