package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.setActive(boolean): runs the advice that matches the
 * method, then its aw$original body.
 */
final class WorkspaceImpl_1__1775953913__2067679687___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "setActive",
			"aw$original$_AW_$setActive$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl",
			boolean.class);

	static void invoke(WorkspaceImpl callee, boolean active, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {active});
	}
}
