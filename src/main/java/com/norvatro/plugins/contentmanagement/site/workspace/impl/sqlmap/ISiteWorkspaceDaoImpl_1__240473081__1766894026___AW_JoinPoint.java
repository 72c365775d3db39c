package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.countEntityMemberWorkspaces(Entity): runs the
 * advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__240473081__1766894026___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "countEntityMemberWorkspaces",
			"aw$original$_AW_$countEntityMemberWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Entity.class);

	static int invoke(ISiteWorkspaceDaoImpl callee, Entity member, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[] {member});
	}
}
