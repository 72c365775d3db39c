package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of SiteWorkspaceForumMountDaoImpl.getForumMount(Workspace): runs the
 * advice that matches the method, then its aw$original body.
 */
final class SiteWorkspaceForumMountDaoImpl_1_1918374361__342774013___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			SiteWorkspaceForumMountDaoImpl.class, "getForumMount",
			"aw$original$_AW_$getForumMount$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl",
			Workspace.class);

	static SiteWorkspaceForumMount invoke(SiteWorkspaceForumMountDaoImpl callee,
			Workspace workspace, Object caller) {
		return (SiteWorkspaceForumMount) JOIN_POINT.invoke(callee, caller,
				new Object[] {workspace});
	}
}
