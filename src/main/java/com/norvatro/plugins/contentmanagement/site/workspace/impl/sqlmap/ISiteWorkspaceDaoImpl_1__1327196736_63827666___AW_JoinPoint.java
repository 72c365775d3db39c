package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of ISiteWorkspaceDaoImpl.getWorkspace(Entity, WorkspaceTemplate): runs
 * the advice that matches the method, then its aw$original body.
 */
final class ISiteWorkspaceDaoImpl_1__1327196736_63827666___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			ISiteWorkspaceDaoImpl.class, "getWorkspace",
			"aw$original$_AW_$getWorkspace$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl",
			Entity.class, WorkspaceTemplate.class);

	static Workspace invoke(ISiteWorkspaceDaoImpl callee, Entity entity, WorkspaceTemplate template,
			Object caller) {
		return (Workspace) JOIN_POINT.invoke(callee, caller, new Object[] {entity, template});
	}
}
