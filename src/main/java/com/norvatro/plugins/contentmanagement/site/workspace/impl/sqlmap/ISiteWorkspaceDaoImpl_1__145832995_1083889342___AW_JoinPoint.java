package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.getAll(): runs the advice that matches the
 * method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__145832995_1083889342___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "getAll",
			"aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl");

	static List invoke(ISiteWorkspaceDaoImpl callee, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
