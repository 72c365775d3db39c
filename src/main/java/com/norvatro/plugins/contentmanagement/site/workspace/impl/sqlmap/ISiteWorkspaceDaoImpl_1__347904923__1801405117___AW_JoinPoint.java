package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.getUnitWorkspaces(Unit): runs the advice that
 * matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__347904923__1801405117___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "getUnitWorkspaces",
			"aw$original$_AW_$getUnitWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Unit.class);

	static List invoke(ISiteWorkspaceDaoImpl callee, Unit unit, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[] {unit});
	}
}
