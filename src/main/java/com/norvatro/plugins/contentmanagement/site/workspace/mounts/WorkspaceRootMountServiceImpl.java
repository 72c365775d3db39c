/*
 * Resolves a workspace's root mount through the WorkspaceFactory's mount provider, so
 * marked-for-deletion mounts are found as well. The result is cast to WorkspaceRootMount, and
 * provider failures such as a missing mount propagate unchanged.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMount;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.services.ServiceLocator;

public class WorkspaceRootMountServiceImpl implements WorkspaceRootMountService
{
	public WorkspaceRootMount getRootMount(Workspace space) throws MountException
	{
		WorkspaceFactory fac = ServiceLocator.getService(WorkspaceFactory.class);
		IRootMount mount = fac.getMountProvider().getRootMount(space);
		return (WorkspaceRootMount)mount;
	}
}
