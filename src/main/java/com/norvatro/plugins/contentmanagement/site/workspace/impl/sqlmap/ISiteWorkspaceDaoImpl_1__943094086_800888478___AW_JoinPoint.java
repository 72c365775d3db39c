package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.containsWorkspaceMember(Workspace, Entity[]):
 * runs the advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__943094086_800888478___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "containsWorkspaceMember",
			"aw$original$_AW_$containsWorkspaceMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Workspace.class, Entity[].class);

	static boolean invoke(ISiteWorkspaceDaoImpl callee, Workspace workspace, Entity[] members,
			Object caller) {
		return (Boolean) JOIN_POINT.invoke(callee, caller, new Object[] {workspace, members});
	}
}
