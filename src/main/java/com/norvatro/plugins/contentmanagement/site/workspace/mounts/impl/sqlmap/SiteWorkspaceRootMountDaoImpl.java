/*
 * Extends the generic mount DAO so that site workspace root mounts keep an extra record in their
 * own query namespace alongside the base mount record. Creation writes the base record first and
 * then the workspace-specific one, and deletion removes them in the reverse order. Two lookups
 * find a root mount from either a workspace or a directory, using namespaced query templates.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMountDao;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.impl.sqlmap.MountDaoImpl;

/**
 * DAO for {@link SiteWorkspaceRootMount}s.
 */
public class SiteWorkspaceRootMountDaoImpl extends MountDaoImpl implements SiteWorkspaceRootMountDao
{
	/**
	 * Namespace within which all query templates are placed.
	 */
	private static final String NAMESPACE = SiteWorkspaceRootMount.class.getPackage().getName();

	/**
	 * Constructor.
	 * 
	 * @param daoManager The sql map DAO manager.
	 */
	public SiteWorkspaceRootMountDaoImpl(DaoManager daoManager)
	{
		super(daoManager);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void create(IMount mount)
	{
		// The base mount record is written before the workspace-specific insert, the mirror of the
		// order used in delete.
		super.create(mount);
		insert(applyNamespace("create", NAMESPACE), mount);
	}

	/**
	 * {@inheritDoc}
	 */
	public SiteWorkspaceRootMount getRootMount(Workspace workspace)
	{
		// The cast relies on the getWorkspaceRootMount template producing a
		// SiteWorkspaceRootMount; a null result passes through the cast unchanged.
		return (SiteWorkspaceRootMount) queryForObject(applyNamespace("getWorkspaceRootMount", NAMESPACE), workspace);
	}

	/**
	 * {@inheritDoc}
	 */
	public IRootMount getLinkedRootMount(IDirectory directory)
	{
		// Unlike getRootMount, the result is returned only as the general IRootMount type.
		return (IRootMount) queryForObject(applyNamespace("getDirectoryRootMount", NAMESPACE), directory);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(IMount mount)
	{
		// The workspace-specific record is removed before the base mount, the reverse of create.
		delete(applyNamespace("delete", NAMESPACE), mount);
		super.delete(mount);
	}
}
