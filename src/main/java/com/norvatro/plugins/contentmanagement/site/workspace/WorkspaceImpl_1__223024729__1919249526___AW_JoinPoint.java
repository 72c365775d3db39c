package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of WorkspaceImpl.getObjects(): runs the advice that matches the method,
 * then its aw$original body.
 */
final class WorkspaceImpl_1__223024729__1919249526___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			WorkspaceImpl.class, "getObjects",
			"aw$original$_AW_$getObjects$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl");

	static IWisObject[] invoke(WorkspaceImpl callee, Object caller)
			throws ContentManagementException {
		return (IWisObject[]) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
