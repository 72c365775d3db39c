package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.create(Workspace): runs the advice that matches
 * the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1_178661752_83186758___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class);

	static void invoke(ISiteWorkspaceDaoImpl callee, Workspace site, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {site});
	}
}
