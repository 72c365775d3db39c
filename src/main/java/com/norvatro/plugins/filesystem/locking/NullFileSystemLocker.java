package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Arrays;
import java.util.Date;
import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * This is the central manager for null-resource locking. A lock
 * object can directly be created, this one simply
 * delegates to this instance. This way the create
 * and remove listeners can react accordingly.
 * <p>
 * Lock expiration is maintained. On initialization,
 * all stored null locks get a timer job scheduled
 * to trigger their expiration.
 * </p>
 */
public class NullFileSystemLocker extends FileSystemLockerImpl {
    private static final Logger logger = Logger.getLogger(NullFileSystemLocker.class);
    private static NullFileSystemLocker locker;

    @Deprecated
    public static synchronized NullFileSystemLocker getInstance() {
        return ServiceLocator.getService(NullFileSystemLocker.class);
    }

    /**
     * Schedules the expiration for all currently
     * stored null locks.
     */
    public void initialize() {
        // schedule expiration tasks for all locks
        expirationTimer = new Timer("NullFileSystemLocker-expirationchecker", true);
        // The timer runs as a daemon thread, so it never keeps the JVM alive. Each stored null
        // lock gets its own expiration task.
        NullFileSystemObjectLock[] locks = getDao().getNull();

        for (NullFileSystemObjectLock lock : locks) {
            // A Timer runs a task whose date has already passed right away, so stored locks that
            // expired in the meantime fire as soon as the timer thread runs.
            expirationTimer.schedule(new LockExpirationTask(lock), lock.getExpirationDate());
        }
    }

    /**
     * Assert that the current user holds a lock on the
     * specified directory and name.
     * @param directory The directory.
     * @param name The lock name.
     * @param exclusive <code>true</code> to check for an
     * exclusive, <code>false</code> to check for a shared
     * lock
     * @throws FileSystemException If the check fails.
     * @see NotLockedException
     */
    public void checkHoldsLock(IDirectory directory, String name, boolean exclusive) throws FileSystemException {
        // The owner is the user found in UserContext for this call.
        checkHoldsLock(directory, name, exclusive, UserContext.currentUser());
    }

    /**
     * Assert that the specified user holds a lock on the
     * specified directory and name.
     * @param directory The directory.
     * @param name The lock name.
     * @param owner The owner of the lock.
     * @param exclusive <code>true</code> to check for an
     * exclusive, <code>false</code> to check for a shared
     * lock
     * @throws FileSystemException If the check fails.
     * @see NotLockedException
     */
    public void checkHoldsLock(IDirectory directory, String name, boolean exclusive, User owner) throws FileSystemException {
        // The same exception covers a missing shared and a missing exclusive lock, and it reports
        // the name as a file.
        if (!holdsLock(directory, name, exclusive, owner))
            throw new NotLockedException(IFile.class, name);
    }

    /**
     * Test if the current user holds a lock on the
     * specified directory and name.
     * @param directory The directory.
     * @param name The lock name.
     * @param exclusive <code>true</code> to check for an
     * exclusive, <code>false</code> to check for a shared
     * lock
     * @return <code>true</code> if the current user
     * owns a lock, <code>false</code> otherwise.
     */
    public boolean holdsLock(IDirectory directory, String name, boolean exclusive) {
        return holdsLock(directory, name, exclusive, UserContext.currentUser());
    }

    /**
     * Test if the specified user holds a lock on the
     * specified directory and name. This lock can be
     * directly owned or inherited from an inheritable
     * lock the user holds on the directory.
     * @param directory The directory.
     * @param name The lock name.
     * @param owner The owner of the lock.
     * @param exclusive <code>true</code> to check for an
     * exclusive, <code>false</code> to check for a shared
     * lock
     * @return <code>true</code> if the specified user
     * owns a lock, <code>false</code> otherwise.
     */
    public boolean holdsLock(IDirectory directory, String name, boolean exclusive, User owner) {
    	// The anonymous user cannot hold locks, so asking for it is an error rather than a false
    	// answer. Callers must filter it out first.
    	if (owner.equals(SystemEntityFactory.getAnonymousUser()))
    		throw new UnsupportedOperationException("This operation cannot be executed as anonymous user");
    	
        // The guard means the message string is built only when debug logging is on.
        if (logger.isDebugEnabled())
            logger.debug("Check if " + owner.toString() + " holds a" + (exclusive ? "n exclusive" : " shared") + " null-resource lock (" + name + ") on " + directory.toString());

        // first check resource lock
        if (getDao().hasLock(directory, name, exclusive, owner)) {
            // A direct null lock of the requested kind is enough. Inherited locks are consulted
            // only when there is none.
            return true;
        }

        // check directory lock
        if (!holdsLock(directory, exclusive, owner)) {
            // If this owner holds no matching directory lock, no inherited lock can grant the
            // request, so the scan below is skipped.
            return false;
        }

        // check if parent directory lock is of same exclusiveness
        FileSystemObjectLock[] inheritedLocks = getLocks(directory, true);

        // Every returned lock is cast to DirectoryLockImpl, so any other lock type here throws
        // ClassCastException.
        for (FileSystemObjectLock lock : inheritedLocks) {
            DirectoryLockImpl dirLock = (DirectoryLockImpl) lock;

            // the lock is not inherited by this resource
            if (!dirLock.isInheritable()) {
                continue;
            }

            // if an exclusive resource lock is to be asserted,
            // the directory lock must be also exclusive
            // (shared directory lock is enough for non-exclusive
            // resource locks)
            if (exclusive && !dirLock.isExclusive()) {
                // A shared request accepts either kind of directory lock. An exclusive request
                // needs an exclusive one.
                continue;
            }

            // the owners must match
            if (owner.equals(dirLock.getOwner())) {
                return true;
            }
        }

        // Directory locks that are not inheritable, too weak, or owned by someone else do not
        // count.
        return false;
    }

    /**
     * Get all currently active null locks of the given directory.
     * @param directory The directory.
     * @return The null locks of the directory.
     */
    public NullFileSystemObjectLock[] getLocks(IDirectory directory) {
        return getDao().getNull(directory);
    }

    /**
     * Get all currently active null locks on objects with the
     * given name in the given directory.
     * @param directory The directory.
     * @param name The name of the objects.
     * @return The null lock on the objects.
     */
    public NullFileSystemObjectLock[] getLocks(IDirectory directory, String name) {
        return getDao().getNull(directory, name);
    }

    /**
     * Create and persist a new lock. Listeners are
     * notified. The current user must either be the
     * expected owner or run as system.
     * @param lock The new lock.
     * @throws AlreadyLockedException If the locked resource
     * is already protected by a conflicting lock.
     * @throws FileSystemException If the lock cannot be created.
     * @throws VetoException If some locking constraint was
     * violated.
     */
    public void createLock(NullFileSystemObjectLock lock) throws AlreadyLockedException, FileSystemException, VetoException {
        // sanity checks
        if (!UserContext.currentUser().equals(lock.getOwner()) && !(SecurityContext.isSystem())) {
            // Only the lock's owner, or code running as system, may create it. A lock made for
            // another user is rejected before any conflict check.
            throw new UnauthorizedException();
        }
        
        // Date.before is strict, so an expiration equal to now passes, and its task then fires at
        // once.
        if (lock.getExpirationDate().before(new Date())) {
            throw new IllegalArgumentException("Expiration date cannot be in the past");
        }

        // existing null locks on the same name must not conflict
        FileSystemObjectLockImpl[] nullLocks = getLocks(lock.getDirectory(), lock.getName());

        // Two locks on the same name coexist only when both are shared. For example, if one shared
        // lock exists, a second shared request succeeds and an exclusive one throws.
        if (nullLocks.length > 0) {
            for (FileSystemObjectLockImpl currentLock : nullLocks) {
                if (lock.isExclusive() || currentLock.isExclusive()) {
                    throw new AlreadyLockedException(IFile.class, lock.getName());
                }
            }
        }

        // inheritable directory locks must not conflict either
        FileSystemObjectLock[] inheritedLocks = getLocks(lock.getDirectory(), true);

        if (inheritedLocks.length > 0) {
            for (FileSystemObjectLock currentLock : inheritedLocks) {
                // The same rule applies to the directory's inheritable locks. Non-inheritable
                // directory locks never block a name inside the directory.
                DirectoryLockImpl dirLock = (DirectoryLockImpl) currentLock;
                
                // ignore locks which cannot be inherited
                if (!dirLock.isInheritable()) {
                    continue;
                }
                
                // if either the directory lock or the requested
                // lock is exclusive, throw an exception
                if (lock.isExclusive() || currentLock.isExclusive()) {
                    throw new AlreadyLockedException(IFile.class, lock.getName());
                }
            }
        }

        if (logger.isDebugEnabled())
            logger.debug("Create lock " + lock.toString());

        // The lock is persisted only after every conflict check has passed, so listeners always
        // see a stored lock.
        getDao().create(lock);

        // notify listeners; a vetoed lock is not kept
        try {
            ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(lock, ObservableType.CREATED));
        } catch (VetoException e) {
            getDao().delete(lock);
            throw e;
        }
        ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(lock, ObservableType.CREATED));
        // This is scheduled last, so an expiration task exists only for a lock that was stored and
        // got past the veto listeners.
        expirationTimer.schedule(new LockExpirationTask(lock), lock.getExpirationDate());
    }

    /**
     * Remove all null locks on the given object, if
     * that object is a directory. Otherwise do nothing.
     * @param object The object.
     * @throws VetoException If the removal is denied.
     */
    @Override
    public void removeLocks(FileSystemObject object) throws VetoException {
        // Null locks belong to directories only, so any other object has none to remove.
        if (object instanceof IDirectory) {
            if (logger.isDebugEnabled())
                logger.debug("Remove locks from " + object.toString());

            for (NullFileSystemObjectLock lock : getLocks((IDirectory)object)) {
                // Locks are removed one at a time. A VetoException from one removal ends the loop
                // and leaves the later locks in place.
                removeLock(lock);
            }
        }
    }

    /**
     * Remove all null locks on the given objects with
     * the given name in the given directory.
     * @param directory The directory.
     * @param name The name of the objects.
     * @throws VetoException If the removal is denied.
     */
    public void removeLocks(IDirectory directory, String name) throws VetoException {
        // The locks are read once here, then removed through the list-based removal.
        removeLocks(Arrays.asList(getLocks(directory, name)));
    }

    public int countLocks() {
        return getDao().countNull();
    }
}
