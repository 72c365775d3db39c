package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.countWorkspaceMembers(Workspace): runs the
 * advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__1513155742_1699985132___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "countWorkspaceMembers",
			"aw$original$_AW_$countWorkspaceMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class);

	static int invoke(ISiteWorkspaceDaoImpl callee, Workspace workspace, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[] {workspace});
	}
}
