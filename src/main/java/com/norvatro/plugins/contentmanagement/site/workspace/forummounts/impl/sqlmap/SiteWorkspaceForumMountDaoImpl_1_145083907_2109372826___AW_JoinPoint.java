package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of SiteWorkspaceForumMountDaoImpl.getForumMount(DiscussionContainer,
 * boolean): runs the advice that matches the method, then its aw$original body.
 */
final class SiteWorkspaceForumMountDaoImpl_1_145083907_2109372826___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			SiteWorkspaceForumMountDaoImpl.class, "getForumMount",
			"aw$original$_AW_$getForumMount$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl",
			DiscussionContainer.class, boolean.class);

	static SiteWorkspaceForumMount invoke(SiteWorkspaceForumMountDaoImpl callee,
			DiscussionContainer discussionContainer, boolean recursive, Object caller) {
		return (SiteWorkspaceForumMount) JOIN_POINT.invoke(callee, caller,
				new Object[] {discussionContainer, recursive});
	}
}
