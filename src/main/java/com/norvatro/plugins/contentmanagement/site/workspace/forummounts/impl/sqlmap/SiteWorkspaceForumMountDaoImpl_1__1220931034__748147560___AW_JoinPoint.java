package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of SiteWorkspaceForumMountDaoImpl.create(SiteWorkspaceForumMount): runs
 * the advice that matches the method, then its aw$original body.
 */
final class SiteWorkspaceForumMountDaoImpl_1__1220931034__748147560___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			SiteWorkspaceForumMountDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl",
			SiteWorkspaceForumMount.class);

	static void invoke(SiteWorkspaceForumMountDaoImpl callee, SiteWorkspaceForumMount forumMount,
			Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {forumMount});
	}
}
