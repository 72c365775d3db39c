package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.setDescription(String): runs the advice that matches the
 * method, then its aw$original body.
 */
final class WorkspaceImpl_1_2139192325__1533243472___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "setDescription",
			"aw$original$_AW_$setDescription$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl",
			String.class);

	static void invoke(WorkspaceImpl callee, String description, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {description});
	}
}
