package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.removePageMappings(IPage): runs the advice that
 * matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__1019478662__1708538518___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "removePageMappings",
			"aw$original$_AW_$removePageMappings$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			IPage.class);

	static void invoke(ISiteWorkspaceDaoImpl callee, IPage page, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {page});
	}
}
