package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.removeWorkspaceMember(Workspace, Entity): runs
 * the advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__203738824__1648560587___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "removeWorkspaceMember",
			"aw$original$_AW_$removeWorkspaceMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class, Entity.class);

	static void invoke(ISiteWorkspaceDaoImpl callee, Workspace workspace, Entity member,
			Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {workspace, member});
	}
}
