/*
 * Provides and tracks the root mounts that give each workspace its own directory tree. Creation
 * makes a directory, persists the mount and notifies veto and then non-veto listeners; deletion
 * clears conflicting directory locks, takes its own lock, deletes the mount and releases the lock.
 * Lookups check deletedMounts before the DAO, because SiteWorkspaceRootMount.doDelete registers
 * itself there while its database row is removed. A listener registered in the constructor
 * republishes every workspace modification as a modification of that workspace's root mount.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.filesystem.locking.api.NoSuchLockException;
import com.norvatro.plugins.filesystem.mounts.MountCreationException;
import com.norvatro.plugins.filesystem.mounts.MountDeletionException;
import com.norvatro.plugins.filesystem.mounts.NoSuchMountException;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.filesystem.mounts.api.MountProvider;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SiteWorkspaceMountProvider implements MountProvider
{
	private static final IMount[] EMPTY_MOUNTS_ARRAY = new IMount[0];
	/**
	 * Mounts being deleted, keyed by workspace; filled by markMountForDeletion and emptied by
	 * removeDeletedMount around SiteWorkspaceRootMount.doDelete.
	 */
	private HashMap<WorkspaceImpl, SiteWorkspaceRootMount> deletedMounts;

	public SiteWorkspaceMountProvider()
	{
		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		eventNotifier.addNonVetoListener(new NonVetoListener<Object>()
		{
			@Override
			public void update(ChangeObject<Object> changeObject) throws Exception
			{
				if (changeObject.getObservableType() == ObservableType.MODIFIED)
				{
					Object changedObject = changeObject.getChangedObject();
					if (changedObject instanceof WorkspaceImpl)
					{
						WorkspaceImpl workspace = (WorkspaceImpl) changedObject;
						// If the workspace has no mount, getRootMount throws NoSuchMountException
						// out of update and no mount event is sent.
						IRootMount mount = SiteWorkspaceMountProvider.this.getRootMount(workspace);
						eventNotifier.notifyNonVetoListeners(new ChangeObject<IRootMount>(mount, ObservableType.MODIFIED));
					}
				}
			}
		});

		deletedMounts = new HashMap<WorkspaceImpl, SiteWorkspaceRootMount>();
	}

	public void createWorkspaceMount(WorkspaceImpl workspace) throws MountCreationException
	{
		try
		{
			DirectoryFactory factory = ServiceLocator.getService(DirectoryFactory.class);

			// The new directory belongs to the workspace owner.
			IDirectory directory = factory.createDirectory(workspace.getOwner());

			SiteWorkspaceRootMount rootMount = new SiteWorkspaceRootMount(workspace, directory);
			// The mount is persisted before veto listeners run; a veto, like any other failure
			// here, leaves this method as MountCreationException.
			getDao().create(rootMount);

			// see if any listeners veto the creation of the root mount
			EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);

			eventNotifier.notifyVetoListeners(new ChangeObject<SiteWorkspaceRootMount>(rootMount, ObservableType.CREATED));

			// if no one vetoed, then notify the non veto listeners
			eventNotifier.notifyNonVetoListeners(new ChangeObject<SiteWorkspaceRootMount>(rootMount, ObservableType.CREATED));

		}
		catch (Exception e)
		{
			throw new MountCreationException(e);
		}
	}

	/**
	 * Deleting a workspace that has no mount, or hitting a missing lock, ends silently; every
	 * other failure is wrapped in MountDeletionException.
	 */
	@Privileged
	public void deleteWorkspaceMount(Workspace workspace) throws MountDeletionException
	{
		try
		{
			IRootMount mount = getRootMount(workspace);

			// create a lock on the directory being deleted so that we can
			// remove any conflicting locks

			DirectoryLockImpl lock = new DirectoryLockImpl(mount.getDirectory(),
					new Date(System.currentTimeMillis() + 50L * 365 * 24 * 60 * 60 * 1000), true, true, UserContext.currentUser());

			FileSystemLocker lockFacility = (FileSystemLocker) ServiceLocator.getService(DirectoryFileSystemLocker.class);

			Collection conflictingLocks = lockFacility.getConflictingLocks(lock, true);

			// Conflicting locks are removed before our own lock is created with createLock.
			lockFacility.removeLocks(conflictingLocks);

			lockFacility.createLock(lock, false);

			try
			{
				mount.delete();
			}
			finally
			{
				// The lock is released even when mount.delete() throws.
				lockFacility.removeLock(lock);
			}

		}
		catch (NoSuchMountException e)
		{
		}
		catch (NoSuchLockException e)
		{
		}
		catch (Exception e)
		{
			throw new MountDeletionException(e);
		}
	}

	/**
	 * Returns an empty list when the workspace has no mount; otherwise it builds the same
	 * long-lived lock as deleteWorkspaceMount, never creates it, and only asks the locker which
	 * resources would conflict.
	 */
	public List<FileSystemObject> getConflictingResources(Workspace workspace)
	{
		IRootMount mount;

		try
		{
			mount = getRootMount(workspace);
		}
		catch (MountException e)
		{
			return Collections.emptyList();
		}

		// create a lock on the directory so that we can
		// find the resources that conflict with it

		DirectoryLockImpl lock = new DirectoryLockImpl(mount.getDirectory(),
				new Date(System.currentTimeMillis() + 50L * 365 * 24 * 60 * 60 * 1000), true, true, UserContext.currentUser());

		DirectoryFileSystemLocker lockFacility = ServiceLocator.getService(DirectoryFileSystemLocker.class);

		return lockFacility.getConflictingResources(lock, true);
	}

	/**
	 * A mount marked for deletion wins over the DAO; any key not in deletedMounts must be a
	 * Workspace because of the cast. A null result from the DAO becomes NoSuchMountException.
	 */
	public IRootMount getRootMount(IDomainObject user) throws NoSuchMountException, MountException
	{
		IRootMount mount;

		// first try the deleted mounts
		if(deletedMounts.containsKey(user))
			mount = deletedMounts.get(user);
		else
			mount = getDao().getRootMount((Workspace)user);

		if (mount == null)
			throw new NoSuchMountException();
		else
			return mount;
	}

	public IMount[] getMounts(IDomainObject object) throws MountException
	{
		// For an entity, returns the root mounts of its workspaces whose template marks the mount
		// visible; e.g. three workspaces with one hidden give two mounts. Any other object gets
		// its single mount with no visibility check.
		if (object instanceof Entity)
		{
			Workspace[] spaces = WorkspaceFactoryImpl.getInstance().getWorkspaces((Entity)object);
			List<IMount> spaceMounts= new ArrayList<IMount>(spaces.length);
			for (int i = 0; i < spaces.length; i++)
			{
				if (isMountVisible(spaces[i]))
					spaceMounts.add(getRootMount(spaces[i]));
			}

			return spaceMounts.toArray(new IMount[spaceMounts.size()]);
		}
		else
			return new IMount[]{getRootMount(object)};
	}

	/**
	 * Collects mounts of every workspace from ISiteWorkspaceDao, skipping those whose template
	 * hides the mount.
	 */
	public IMount[] getAllMounts() throws MountException
	{

		Collection<IMount> mounts = new ArrayList<IMount>();
		ISiteWorkspaceDao userDao = DaoConfigurator.getDao(ISiteWorkspaceDao.class);
		Collection<Workspace> allUsers = userDao.getAll();

		for (Workspace space : allUsers)
		{
			if (isMountVisible(space))
				mounts.add(getRootMount(space));
		}

		IMount[] newMounts = mounts.toArray(new IMount[mounts.size()]);
		return newMounts;
	}

	@Privileged
	private boolean isMountVisible(Workspace workspace)
	{
		return workspace.getWorkspaceTemplate().isMountVisible();
	}

	public IRootMount getLinkedRootMount(IDirectory dir)
	{
		// Scans mounts under deletion first, matching by directory equality, then falls back to
		// the DAO.
		for (Iterator iterator = deletedMounts.values().iterator(); iterator.hasNext();)
		{
			SiteWorkspaceRootMount mount = (SiteWorkspaceRootMount)iterator.next();
			if(mount.getDirectory().equals(dir))
				return mount;
		}

		return getDao().getLinkedRootMount(dir);
	}

	public IMount[] getLinkedMounts(IDirectory dir)
	{
		// Always the same shared empty array.
		return EMPTY_MOUNTS_ARRAY;
	}

	private SiteWorkspaceRootMountDao getDao()
	{
		// Looked up on every call rather than cached.
		return DaoConfigurator.getDao(SiteWorkspaceRootMountDao.class);
	}

	public void markMountForDeletion(SiteWorkspaceRootMount mount, WorkspaceImpl linkedSpace)
	{
		deletedMounts.put(linkedSpace, mount);
	}

	public void removeDeletedMount(Workspace linked)
	{
		deletedMounts.remove(linked);
	}
}
