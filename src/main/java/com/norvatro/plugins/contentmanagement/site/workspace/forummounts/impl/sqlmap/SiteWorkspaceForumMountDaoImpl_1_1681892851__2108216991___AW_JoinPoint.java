package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of SiteWorkspaceForumMountDaoImpl.get_2(int): runs the advice that
 * matches the method, then its aw$original body.
 */
final class SiteWorkspaceForumMountDaoImpl_1_1681892851__2108216991___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			SiteWorkspaceForumMountDaoImpl.class, "get_2",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl",
			int.class);

	static SiteWorkspaceForumMount invoke(SiteWorkspaceForumMountDaoImpl callee, int id,
			Object caller) {
		return (SiteWorkspaceForumMount) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
