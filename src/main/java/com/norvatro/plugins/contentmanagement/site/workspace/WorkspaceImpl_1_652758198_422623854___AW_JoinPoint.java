package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.Collection;

/**
 * AspectWerkz join point of WorkspaceImpl.addMember(Entity, Collection): runs the advice that
 * matches the method, then its aw$original body.
 */
final class WorkspaceImpl_1_652758198_422623854___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "addMember",
			"aw$original$_AW_$addMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl",
			Entity.class, Collection.class);

	static void invoke(WorkspaceImpl callee, Entity member, Collection roles, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {member, roles});
	}
}
