package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.removeWorkspaceMemberShips(Entity): runs the
 * advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1_247578870__1431060443___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "removeWorkspaceMemberShips",
			"aw$original$_AW_$removeWorkspaceMemberShips$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Entity.class);

	static void invoke(ISiteWorkspaceDaoImpl callee, Entity entity, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {entity});
	}
}
