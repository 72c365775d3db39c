package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.isWorkspaceNameUnique(Workspace, String): runs
 * the advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1_1317073841_700165430___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "isWorkspaceNameUnique",
			"aw$original$_AW_$isWorkspaceNameUnique$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class, String.class);

	static boolean invoke(ISiteWorkspaceDaoImpl callee, Workspace workspace, String name,
			Object caller) {
		return (Boolean) JOIN_POINT.invoke(callee, caller, new Object[] {workspace, name});
	}
}
