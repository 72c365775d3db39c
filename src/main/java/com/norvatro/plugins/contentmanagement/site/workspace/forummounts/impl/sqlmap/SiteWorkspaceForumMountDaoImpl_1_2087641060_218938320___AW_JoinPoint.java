package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.norvatro.domain.IDomainObject;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of SiteWorkspaceForumMountDaoImpl.get(int): runs the advice that matches
 * the method, then its aw$original body.
 */
final class SiteWorkspaceForumMountDaoImpl_1_2087641060_218938320___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			SiteWorkspaceForumMountDaoImpl.class, "get",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl_2",
			int.class);

	static IDomainObject invoke(SiteWorkspaceForumMountDaoImpl callee, int id, Object caller) {
		return (IDomainObject) JOIN_POINT.invoke(callee, caller, new Object[] {id});
	}
}
