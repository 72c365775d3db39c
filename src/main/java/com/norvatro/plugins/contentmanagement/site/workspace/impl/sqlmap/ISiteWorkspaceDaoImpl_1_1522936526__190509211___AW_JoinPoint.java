package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.countUnitWorkspaces(Unit): runs the advice that
 * matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1_1522936526__190509211___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "countUnitWorkspaces",
			"aw$original$_AW_$countUnitWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Unit.class);

	static int invoke(ISiteWorkspaceDaoImpl callee, Unit unit, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[] {unit});
	}
}
