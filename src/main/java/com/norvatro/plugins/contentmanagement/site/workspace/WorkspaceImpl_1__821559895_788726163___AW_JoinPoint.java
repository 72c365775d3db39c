package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.getMemberCount(): runs the advice that matches the
 * method, then its aw$original body.
 */
final class WorkspaceImpl_1__821559895_788726163___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "getMemberCount",
			"aw$original$_AW_$getMemberCount$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl");

	static int invoke(WorkspaceImpl callee, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
