/*
 * Implements lock operations for one kind of file system object on top of FileSystemLockDao, which
 * stores locks and answers lock queries. initialize must run before createLock or refreshLock,
 * because it creates the timer on which those methods schedule LockExpirationTask instances, and
 * stop cancels that timer. Creating, refreshing and removing a lock first check that the caller
 * owns it or may force an unlock. Creation and removal then change the stored lock and notify veto
 * and non-veto listeners through the EventNotifier service.
 */
package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.LockConflictException;
import com.norvatro.plugins.filesystem.locking.api.NoSuchLockException;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Default Super class implementing locking operations.
 * <p>
 * This implementation uses the {@link FileSystemLockDao} to store locks.
 * 
 */
public abstract class FileSystemLockerImpl<Type extends FileSystemObject> implements FileSystemLocker<Type>
{

	private static final Logger logger = Logger.getLogger(FileSystemLockerImpl.class);
	/**
	 * Null before initialize and after stop; createLock and refreshLock call schedule on it, so
	 * they need the window between the two.
	 */
	protected Timer expirationTimer;

	/**
	 * @return the {@link FileSystemLockDao}
	 */
	protected static FileSystemLockDao getDao()
	{
		return DaoConfigurator.getDao(FileSystemLockDao.class);
	}

	/**
	 * Reschedules an expiration task for every stored lock on objects of the given type, so locks
	 * that outlive a restart still expire. Timer.schedule with a date already past runs the task
	 * at once.
	 */
	public void initialize(Class<? extends FileSystemObject> type)
	{
		// Create timer
		expirationTimer = new Timer("FileSystemLocker-expirationchecker", true);
		// Initialize expiration tasks
		FileSystemObjectLock[] locks = getDao().get(type);
		for (FileSystemObjectLock lock : locks)
		{
			expirationTimer.schedule(new LockExpirationTask(lock), lock.getExpirationDate());
		}
	}
	/**
	 * Timer.cancel discards all pending tasks; nulling the field makes a second stop call a no-op.
	 */
	public void stop()
	{
		if (expirationTimer!=null)
		{
			expirationTimer.cancel();
			expirationTimer = null;
		}
	}
	
	/**
	 * The DAO returns null for an unknown external id; this turns that into NoSuchLockException.
	 * The cast does not check the type argument.
	 */
	public FileSystemObjectLock<Type> getLockByExternalId(String externalId)
			throws NoSuchLockException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Resolve lock using external identifier "+externalId);
		}
		FileSystemObjectLockImpl<Type> lock = (FileSystemObjectLockImpl<Type>) getDao().getByExternalId(externalId);
		if (lock==null)
		{
			throw new NoSuchLockException(externalId);
		}
		return lock;
	}

	/**
	 * recursive is handed to the DAO as its inherited flag, so true also returns locks inherited
	 * from enclosing directories.
	 */
	@SuppressWarnings("unchecked")
	@Privileged
	public FileSystemObjectLock<FileSystemObject>[] getLocks(Type object, boolean recursive) {
		if (logger.isDebugEnabled())
		{
			logger.debug("Get all locks on "+object.toString()+" ("+(recursive?"including":"excluding")+" inherited)");
		}
		return getDao().get(object, recursive);
	}

	public void checkHoldsLock(Type object, boolean exclusive) throws FileSystemException {
		checkHoldsLock(object,exclusive,UserContext.currentUser());
	}
	
	/**
	 * Returns quietly when the owner holds the lock. Otherwise a directory without a parent is
	 * reported by its root mount, and other directories and files by themselves; an object that is
	 * neither passes without an exception.
	 */
	public void checkHoldsLock(Type object, boolean exclusive, User owner)
			throws FileSystemException
	{
		if (!holdsLock(object,exclusive,owner))
		{
			if (object instanceof IDirectory)
			{
				IDirectory dir = (IDirectory) object;
				if (dir.getParent() == null)
				{
					throw new NotLockedException(dir.getRootMount());
				}
				throw new NotLockedException(dir);
			} else if (object instanceof IFile)
			{
				throw new NotLockedException((IFile) object);
			}
		}
	}

	public boolean holdsLock(Type object, boolean exclusive) {
		return holdsLock(object,exclusive,UserContext.currentUser());
	}
	
	/**
	 * A null or anonymous owner is rejected with UnsupportedOperationException before the DAO is
	 * queried.
	 */
	public boolean holdsLock(Type object, boolean exclusive, User owner) {
		if (owner==null)
		{
			throw new UnsupportedOperationException("This operation cannot be executed without a user");
		}
		if (owner.equals(SystemEntityFactory.getAnonymousUser()))
		{
			throw new UnsupportedOperationException("This operation cannot be executed as anonymous user");
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Check if "+owner.toString()+" holds a"+(exclusive?"n exclusive":" shared" )+" lock on "+object.toString());
		}
		return getDao().hasLock(object,exclusive,owner);
	}

	public boolean isLocked(Type object) {
		return getDao().isLocked(object);
	}

	public void createLock(FileSystemObjectLock<Type> lock, boolean exhaustive)
			throws AlreadyLockedException, LockConflictException, FileSystemException, VetoException
	{
		checkUnlockPermissions(lock);

		// Check expiration date
		if (lock.getExpirationDate().before(new Date()))
		{
			throw new IllegalArgumentException("Expiration date cannot be in the past");
		}

		// Includes inherited locks, so a lock on an enclosing directory also blocks this object.
		FileSystemObjectLock[] currentLocks = getLocks(lock.getObject(), true);
		// Check already locked
		if (currentLocks.length > 0)
		{
			// The request is refused if it is exclusive or any existing lock is exclusive, so only
			// shared locks stack. Example: existing shared plus new shared is allowed; existing
			// shared plus new exclusive, or existing exclusive plus new shared, throws
			// AlreadyLockedException.
			boolean locked = lock.isExclusive();
			// Check exclusive locks
			if (!locked)
			{
				for (FileSystemObjectLock currentLock : currentLocks)
				{
					if (currentLock.isExclusive())
					{
						locked = true;
						break;
					}
				}
			}
			if (locked)
			{
				if (lock.getObject() instanceof IDirectory)
				{
					IDirectory dir = (IDirectory) lock.getObject();
					if (dir.getParent() == null)
					{
						throw new AlreadyLockedException(dir.getRootMount());
					}
					throw new AlreadyLockedException(dir);
				} else if (lock.getObject() instanceof IFile)
				{
					throw new AlreadyLockedException((IFile) lock.getObject());
				}
			}
		}

		// Check for conflicts
		if (lock instanceof DirectoryLockImpl)
		{
			// Only directory locks are checked against locks on resources below them; exhaustive
			// is passed on as the DAO's recursive flag.
			List<FileSystemObject> conflictingResources = getConflictingResources((DirectoryLockImpl) lock, exhaustive);
			if (conflictingResources.size() > 0)
			{
				IDirectory dir = (IDirectory) lock.getObject();
				if (dir.getParent() == null)
				{
					throw new LockConflictException(dir.getRootMount(), conflictingResources);

				}
				throw new LockConflictException(dir, conflictingResources);

			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("Create lock " + lock.toString());
		}

		// The lock is stored before veto listeners run, so they see it persisted; on a veto it is
		// deleted again and the exception rethrown, leaving nothing behind. Expiration is
		// scheduled only after both notifications complete.
		getDao().create(lock);

		try
		{
			ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
					new ChangeObject(lock, ObservableType.CREATED));
		}
		catch (VetoException e)
		{
			getDao().delete(lock);
			throw e;
		}
		ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
				new ChangeObject(lock, ObservableType.CREATED));

		// Schedule expiration
		expirationTimer.schedule(new LockExpirationTask(lock), lock.getExpirationDate());
	}
	
	/**
	 * Returns the locked object and, for an inheritable directory lock, its files, the
	 * subdirectories returned by getSubDirectories(false) and the files of those subdirectories.
	 * Example: directory A holding file f and subdirectory B holding file g gives [A, f, B, g].
	 */
	public List<FileSystemObject> getContainedResources(FileSystemObjectLock<Type> lock)
	{
		// Check permissions
		checkUnlockPermissions(lock);

		// Collect locked resources
		List<FileSystemObject> resources = new ArrayList<FileSystemObject>();
		resources.add(lock.getObject());
		if (lock.getObject() instanceof IDirectory &&
				((DirectoryLockImpl) lock).isInheritable())
		{
			resources.addAll(Arrays.asList(((IDirectory) lock.getObject()).getFiles(
					)));
			IDirectory[] subDirs = ((IDirectory) lock.getObject()).getSubDirectories(
					false);
			resources.addAll(Arrays.asList(subDirs));
			for (IDirectory subDir : subDirs)
			{
				resources.addAll(Arrays.asList(subDir.getFiles()));
			}
		}
		return resources;

	}
	
	
	
	/**
	 * Passes when the current user owns the lock or the call runs in system context; otherwise the
	 * caller needs FILE_UNLOCK_FORCED on the locked object, or UnauthorizedException is thrown.
	 */
	private void checkUnlockPermissions(FileSystemObjectLock< Type > lock)
	{
		// Check permissions
		if (!lock.getOwner().equals(UserContext.currentUser()) &&
				!SecurityContext.isSystem())
		{
			if (!SecurityUtils.hasPermission(lock.getObject(),
					PermissionConstants.FILE_UNLOCK_FORCED))
			{
				throw new UnauthorizedException();
			}
		}
	}

	public Collection<FileSystemObjectLock> getConflictingLocks(DirectoryLock lock, boolean exhaustive)
	{
		return getDao().getConflictingLocks(lock, exhaustive);
	}
	
	/**
	 * Collects the distinct objects of the conflicting locks in first-seen order, so two locks on
	 * one file yield one entry; with no conflicts it returns the shared immutable empty list.
	 */
	public List<FileSystemObject> getConflictingResources(DirectoryLock lock, boolean exhaustive)
	{
		Collection<FileSystemObjectLock>locks = getConflictingLocks(lock,exhaustive);
		if (locks.size()>0)
		{
			List<FileSystemObject> conflictingResources = new ArrayList<FileSystemObject>();
			for (FileSystemObjectLock l:locks)
			{
				FileSystemObject obj = l.getObject();
				if (!conflictingResources.contains(obj))
				{
					conflictingResources.add(obj);
				}
			}
			return conflictingResources;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Stores the new expiration date and schedules a further task. Earlier tasks still fire, but
	 * LockExpirationTask rereads the lock and deletes it only once the stored date has passed.
	 */
	public void refreshLock(FileSystemObjectLock<Type> lock)
	{
		checkUnlockPermissions(lock);
		// Check expiration date
		if (lock.getExpirationDate().before(new Date()))
		{
			throw new IllegalArgumentException("Expiration date cannot be in the past");
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Refresh lock "+lock.toString());
		}
		getDao().update(lock);
		expirationTimer.schedule(new LockExpirationTask(lock), lock.getExpirationDate());
	}

	/**
	 * Veto listeners run before the delete, so a veto leaves the lock stored; non-veto listeners
	 * are told only after deletion.
	 */
	public void removeLock(FileSystemObjectLock<Type> lock) throws VetoException
	{
		checkUnlockPermissions(lock);

		if (logger.isDebugEnabled())
		{
			logger.debug("Remove lock "+lock.toString());
		}

		// Notify veto listeners
		ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
				new ChangeObject(lock, ObservableType.DELETE));
        
		// Delete lock
		getDao().delete(lock);

		// Notify listeners
		ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
				new ChangeObject(lock, ObservableType.DELETE));
	}

	/**
	 * Stops at the first veto; locks removed before it stay removed.
	 */
	public void removeLocks(Collection<FileSystemObjectLock> locks) throws VetoException
	{
		for (FileSystemObjectLock lock : locks)
		{
			removeLock(lock);
		}
	}

	/**
	 * Passes false to getLocks, so only locks placed directly on the object are removed, not
	 * inherited ones.
	 */
	public void removeLocks(Type object) throws VetoException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Remove locks from "+object.toString());
		}

		// Delete all locks from object
		for (FileSystemObjectLock lock : getLocks(object, false))
		{
			removeLock(lock);
		}
	}

}
