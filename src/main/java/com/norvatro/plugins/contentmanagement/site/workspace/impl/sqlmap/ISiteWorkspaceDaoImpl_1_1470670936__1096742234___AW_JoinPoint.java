package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.removeAllMembers(Workspace): runs the advice
 * that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1_1470670936__1096742234___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "removeAllMembers",
			"aw$original$_AW_$removeAllMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class);

	static void invoke(ISiteWorkspaceDaoImpl callee, Workspace workspace, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {workspace});
	}
}
