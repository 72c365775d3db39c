/*
 * Root mount that ties one workspace to its top directory, taking its name and parent from that
 * workspace. Deletion requires the WORKSPACE_DELETE permission on the workspace and registers the
 * mount with the provider while the DAO row and the base mount are removed, so lookups made during
 * deletion still find it.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts;

import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMount;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.AbstractRootMount;
import com.norvatro.plugins.filesystem.mounts.MountDeletionException;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

public class SiteWorkspaceRootMount extends AbstractRootMount implements WorkspaceRootMount
{
	private WorkspaceImpl workspace;

	/**
	 * Leaves workspace unset.
	 */
	public SiteWorkspaceRootMount()
	{
	}

	/**
	 * Used by SiteWorkspaceMountProvider.createWorkspaceMount.
	 */
	SiteWorkspaceRootMount(WorkspaceImpl workspace, IDirectory directory)
	{
		super(directory);
		this.workspace = workspace;
	}

	@Unchecked
	public String getName()
	{
		return workspace.getDisplayName();
	}

	@Unchecked
	public String getDisplayName()
	{
		return getName();
	}


	@Unchecked
	public WorkspaceImpl getWorkspace()
	{
		return workspace;
	}

	@SystemPermission
	public IParent getIParent()
	{
		// The workspace serves as this mount's parent.
		return workspace;
	}


	public String toString()
	{
		return "SiteWorkspaceRootMount(" + getName() + ")";
	}

	protected void doDelete() throws VetoException, MountDeletionException
	{
		// Marking comes first so that provider lookups by workspace or directory still return this
		// mount once the DAO row is gone.
		WorkspaceFactoryImpl.getInstance().getMountProvider().markMountForDeletion(this, getWorkspace());

		try
		{
			DaoConfigurator.getDao(SiteWorkspaceRootMountDao.class).delete(this);
			super.doDelete();
		}
		finally
		{
			// Runs whether or not the deletion succeeded, so the provider never keeps a stale
			// entry.
			WorkspaceFactoryImpl.getInstance().getMountProvider().removeDeletedMount(workspace);
		}
	}

	@MethodPermission(type = PermissionConstants.WORKSPACE_DELETE, target = "this.workspace")
	public void delete() throws VetoException, MountDeletionException
	{
		super.delete();
	}
}
