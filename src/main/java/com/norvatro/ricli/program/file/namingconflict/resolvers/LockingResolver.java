/*
 * Base for resolvers that act on an existing file and hold a real file lock while they do. prepare
 * creates a lock for the current user through the FileFileSystemLocker service, and subclasses
 * supply execute. removeLock or dispose releases the lock. The lock object is kept in a single
 * field, so one instance guards one file at a time.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.impl.FileLockImpl;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolver;
import com.norvatro.ricli.program.file.namingconflict.ResolverException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.Date;

import org.apache.log4j.Logger;

public abstract class LockingResolver implements ConflictResolver {

    private static final Logger logger = Logger.getLogger(LockingResolver.class);

    protected final IFile file;

    /**
     * Null when no lock is held; removeLock clears it only after the locker has removed the lock.
     */
    private FileLockImpl lock;

    public LockingResolver(IFile file) {
        this.file = file;
    }

    @Override
    public void prepare() throws ResolverException {
        FileSystemLocker<IFile> locker = ServiceLocator.getService(FileFileSystemLocker.class);
        // 50 years of 365 days
        Date expirationDate = new Date(System.currentTimeMillis() + 1576800000000L);

        lock = new FileLockImpl(file, expirationDate, true, UserContext.currentUser());
        try {
            locker.createLock(lock, false);
        } catch (AlreadyLockedException e) {
            // A lock already held becomes a localized, user-facing message that names the file.
            throw new ResolverException(KeywordConstants.EXCEPTION_FILE_FILE_ALREADY_LOCKED.getLocalized(file.getName()));
        } catch (FileSystemException e) {
            // Removal is silent here so that the original failure, not a cleanup error, is what
            // reaches the caller.
            removeLockSilent();
            throw new ResolverException("Error while acquiring unique file name", e);
        } catch (VetoException e) {
            removeLockSilent();
            throw new ResolverException("Error while acquiring unique file name", e);
        }

    }

    protected void removeLock() throws ResolverException {
        // Lets dispose and subclasses call this more than once; after a successful removal, later
        // calls return at once.
        if (lock == null) {
            return;
        }

        try {
            FileSystemLocker<IFile> locker = ServiceLocator.getService(FileFileSystemLocker.class);
            locker.removeLock(lock);
            lock = null;
        } catch (VetoException e) {
            throw new ResolverException("Error while recovering from lock creation error", e);
        }
    }

    protected void removeLockSilent() {
        try {
            removeLock();
        } catch (ResolverException e) {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public void dispose() throws ResolverException {
        removeLock();
    }

}
