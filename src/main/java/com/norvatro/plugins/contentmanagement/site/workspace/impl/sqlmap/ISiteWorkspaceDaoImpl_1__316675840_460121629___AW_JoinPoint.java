package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.create(AbstractWorkspace): runs the advice that
 * matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__316675840_460121629___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			AbstractWorkspace.class);

	static void invoke(ISiteWorkspaceDaoImpl callee, AbstractWorkspace site, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {site});
	}
}
