package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of SiteWorkspaceForumMountDaoImpl.delete(ForumMount): runs the advice
 * that matches the method, then its aw$original body.
 */
final class SiteWorkspaceForumMountDaoImpl_1_2055218415__886348245___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			SiteWorkspaceForumMountDaoImpl.class, "delete",
			"aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl",
			ForumMount.class);

	static void invoke(SiteWorkspaceForumMountDaoImpl callee, ForumMount forumMount, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {forumMount});
	}
}
