/*
 * DAO for workspace root mounts, adding lookup by workspace to the generic root mount DAO.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.mounts.RootMountDao;

public interface SiteWorkspaceRootMountDao extends RootMountDao
{
	public SiteWorkspaceRootMount getRootMount(Workspace workspace);
}
