package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.handlePageDeletion(IPage): runs the advice that matches
 * the method, then its aw$original body.
 */
final class WorkspaceImpl_1_1322505159__1950150325___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "handlePageDeletion",
			"aw$original$_AW_$handlePageDeletion$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl",
			IPage.class);

	static void invoke(WorkspaceImpl callee, IPage page, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {page});
	}
}
