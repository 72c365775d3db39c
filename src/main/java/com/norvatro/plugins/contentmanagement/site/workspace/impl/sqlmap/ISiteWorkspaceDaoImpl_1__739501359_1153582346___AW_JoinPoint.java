package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.getWorkspaceMembers(Workspace): runs the advice
 * that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__739501359_1153582346___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "getWorkspaceMembers",
			"aw$original$_AW_$getWorkspaceMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class);

	static List invoke(ISiteWorkspaceDaoImpl callee, Workspace workspace, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[] {workspace});
	}
}
