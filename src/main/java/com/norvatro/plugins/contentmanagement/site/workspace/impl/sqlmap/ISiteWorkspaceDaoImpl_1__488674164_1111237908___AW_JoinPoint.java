package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.getEntityMemberWorkspaces(Entity): runs the
 * advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__488674164_1111237908___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "getEntityMemberWorkspaces",
			"aw$original$_AW_$getEntityMemberWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Entity.class);

	static List invoke(ISiteWorkspaceDaoImpl callee, Entity owner, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[] {owner});
	}
}
