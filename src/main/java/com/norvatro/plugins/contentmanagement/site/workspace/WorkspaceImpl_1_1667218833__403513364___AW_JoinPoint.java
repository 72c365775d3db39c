package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.getDescription(): runs the advice that matches the
 * method, then its aw$original body.
 */
final class WorkspaceImpl_1_1667218833__403513364___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "getDescription",
			"aw$original$_AW_$getDescription$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl");

	static String invoke(WorkspaceImpl callee, Object caller) {
		return (String) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
