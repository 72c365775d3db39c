package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.countWorkspaces(): runs the advice that matches
 * the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__1630745765_2070401305___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "countWorkspaces",
			"aw$original$_AW_$countWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl");

	static int invoke(ISiteWorkspaceDaoImpl callee, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
