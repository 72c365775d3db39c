package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.getOwner(): runs the advice that matches the method,
 * then its aw$original body.
 */
final class WorkspaceImpl_1_1401839751_183292154___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "getOwner",
			"aw$original$_AW_$getOwner$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl");

	static Entity invoke(WorkspaceImpl callee, Object caller) {
		return (Entity) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
