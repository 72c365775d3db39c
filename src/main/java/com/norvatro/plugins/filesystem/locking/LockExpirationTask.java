/*
 * Removes a lock on the timer thread once its expiration date has passed. Only the lock id is
 * kept. run reloads the lock from the DAO and does nothing if it is gone or its stored date has
 * since moved later. Otherwise it calls removeLock on the lock's own locker while impersonating
 * the owner, so the owner check there passes. Failures are logged, not thrown, because an
 * exception escaping a TimerTask stops its Timer.
 */
package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Impersonator;
import com.norvatro.security.Privileged;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import java.security.PrivilegedAction;
import java.util.Date;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Task that deletes a lock when it has expired
 * 
 */
public class LockExpirationTask extends TimerTask
{

	private static final Logger logger = Logger.getLogger(LockExpirationTask.class);
	private static final FileSystemLockDao dao = DaoConfigurator.getDao(FileSystemLockDao.class);
	/**
	 * Holding the id instead of the lock makes run act on the stored state, including refreshed
	 * expiration dates.
	 */
	private int lockId;

	/**
	 * Create task
	 * 
	 * @param lock lock
	 */
	public LockExpirationTask(FileSystemObjectLock lock)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Lock expiration task created for " + lock.toString());
		}
		this.lockId = lock.getId();
	}

	@Override
	@Privileged
	public void run()
	{
		FileSystemObjectLockImpl lock = null;
		try
		{
			lock = dao.get(lockId);
			if (lock == null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Lock with id " + lockId + " has been deleted");
				}

			} else if (lock.getExpirationDate().before(new Date()))
			{
				// Release lock
				if (logger.isDebugEnabled())
				{
					logger.debug("Lock " + lock + " has expired, delete it");
				}
				// The owner is cast to User for impersonation; a non-User owner lands in the catch
				// below as a ClassCastException.
				Impersonator.doAs((User) lock.getOwner(), new RemoveLockAction(lock));
			}
		} catch (Exception e)
		{
			logger.warn(
					"Failed to release expired lock " + ((lock == null) ? lockId : lock), e);
		}
	}

	/**
	 * Adapts removeLock to PrivilegedAction; a veto is logged as an error and the lock stays in
	 * place.
	 */
	private static final class RemoveLockAction implements PrivilegedAction<Object>
	{
		private final FileSystemObjectLockImpl lock;

		private RemoveLockAction(FileSystemObjectLockImpl lock)
		{
			this.lock = lock;
		}

		public Object run()
		{
			try
			{
				lock.getLockFacility().removeLock(lock);
			} catch (VetoException e)
			{
				logger.error("Failed to release expired lock " + lock + " due to a veto", e);
			}
			return null;
		}
	}
}
