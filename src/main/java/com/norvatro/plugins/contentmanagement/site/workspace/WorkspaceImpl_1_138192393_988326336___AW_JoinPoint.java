package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.domain.IChild;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.getIChildren(): runs the advice that matches the method,
 * then its aw$original body.
 */
final class WorkspaceImpl_1_138192393_988326336___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "getIChildren",
			"aw$original$_AW_$getIChildren$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl");

	static IChild[] invoke(WorkspaceImpl callee, Object caller) {
		return (IChild[]) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
