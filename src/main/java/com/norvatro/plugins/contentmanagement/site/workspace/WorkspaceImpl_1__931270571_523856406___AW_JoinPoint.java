package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of WorkspaceImpl.getMembers(): runs the advice that matches the method,
 * then its aw$original body.
 */
final class WorkspaceImpl_1__931270571_523856406___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "getMembers",
			"aw$original$_AW_$getMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl");

	static List invoke(WorkspaceImpl callee, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
