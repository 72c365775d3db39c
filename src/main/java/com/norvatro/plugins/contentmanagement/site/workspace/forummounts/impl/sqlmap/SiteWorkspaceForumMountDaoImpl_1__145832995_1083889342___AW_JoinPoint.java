package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of SiteWorkspaceForumMountDaoImpl.getAll(): runs the advice that matches
 * the method, then its aw$original body.
 */
final class SiteWorkspaceForumMountDaoImpl_1__145832995_1083889342___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			SiteWorkspaceForumMountDaoImpl.class, "getAll",
			"aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl");

	static List invoke(SiteWorkspaceForumMountDaoImpl callee, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
