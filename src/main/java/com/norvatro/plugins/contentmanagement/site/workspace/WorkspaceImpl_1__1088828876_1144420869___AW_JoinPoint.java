package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.setDisplayName(String): runs the advice that matches the
 * method, then its aw$original body.
 */
final class WorkspaceImpl_1__1088828876_1144420869___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "setDisplayName",
			"aw$original$_AW_$setDisplayName$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl",
			String.class);

	static void invoke(WorkspaceImpl callee, String name, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {name});
	}
}
