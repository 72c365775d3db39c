package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.getAll(IFetchControl): runs the advice that
 * matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__1198971455__540965159___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "getAll",
			"aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			IFetchControl.class);

	static FetchResult invoke(ISiteWorkspaceDaoImpl callee, IFetchControl fetchControl,
			Object caller) {
		return (FetchResult) JOIN_POINT.invoke(callee, caller, new Object[] {fetchControl});
	}
}
