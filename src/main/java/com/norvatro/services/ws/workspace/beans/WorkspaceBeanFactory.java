/*
 * Converts workspaces into WorkspaceBean values and hides fields the caller may not see.
 * Description and owner need property-view permission, and member count needs member-view
 * permission. Id, name and the start-space flag are always filled.
 */
package com.norvatro.services.ws.workspace.beans;

import com.norvatro.plugins.contentmanagement.site.SpaceSecurityHelper;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.beans.entity.EntityBeanFactory;
import com.norvatro.services.ws.AbstractBeanFactory;

import java.util.List;

public class WorkspaceBeanFactory extends AbstractBeanFactory<WorkspaceBean, Workspace> {

	public WorkspaceBean constructBean(Workspace workspace) {
		WorkspaceBean bean = new WorkspaceBean();
		bean.setId(workspace.getId());
		bean.setName(workspace.getDisplayName());
		if (SpaceSecurityHelper.mayViewProperties(workspace)) {
			bean.setDescription(workspace.getDescription());
			bean.setOwner(new EntityBeanFactory<>().constructBean(workspace.getOwner()));
		} else {
			// Hidden properties become an empty description and a null owner, so a caller cannot
			// tell a hidden description from a blank one.
			bean.setDescription("");
			bean.setOwner(null);
		}
		if (SpaceSecurityHelper.mayViewMembers(workspace)) {
			bean.setMemberCount(workspace.getMemberCount());
		} else {
			// A zero count here means the members are hidden, not necessarily that the workspace
			// has no members.
			bean.setMemberCount(0);
		}
		// The start-space flag comes from the workspace's template, whatever the caller's
		// permissions.
		bean.setStartSpace(workspace.getWorkspaceTemplate().isStartSpace());
		return bean;
	}

	public WorkspaceBean[] constructBeanArray(List<Workspace> companyWorkspaces) {
		List<WorkspaceBean> beans = constructBeanList(companyWorkspaces);
		return beans.toArray(new WorkspaceBean[companyWorkspaces.size()]);
	} 
}
