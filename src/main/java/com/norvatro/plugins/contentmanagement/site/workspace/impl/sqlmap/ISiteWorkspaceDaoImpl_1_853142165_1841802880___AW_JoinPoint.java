package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.addWorkspaceMember(Workspace, Entity): runs the
 * advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1_853142165_1841802880___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "addWorkspaceMember",
			"aw$original$_AW_$addWorkspaceMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class, Entity.class);

	static void invoke(ISiteWorkspaceDaoImpl callee, Workspace workspace, Entity member,
			Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {workspace, member});
	}
}
