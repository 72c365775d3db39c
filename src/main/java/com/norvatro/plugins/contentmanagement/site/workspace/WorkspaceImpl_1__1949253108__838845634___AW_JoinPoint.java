package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.site.SiteException;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.update(): runs the advice that matches the method, then
 * its aw$original body.
 */
final class WorkspaceImpl_1__1949253108__838845634___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "update",
			"aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl");

	static void invoke(WorkspaceImpl callee, Object caller) throws SiteException {
		JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
