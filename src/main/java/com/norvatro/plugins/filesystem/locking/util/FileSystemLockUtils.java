/*
 * Runs a LockingAction's work while the given user holds a lock on the action's directory or file.
 * If the user already holds a lock of the requested exclusiveness, the action runs directly.
 * Otherwise a temporary lock is created, the action runs, and the lock is removed afterwards even
 * when run throws. Any other object type is rejected.
 */
package com.norvatro.plugins.filesystem.locking.util;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.impl.FileLockImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.vetoable.VetoException;

import java.util.Date;

public class FileSystemLockUtils {

    private FileSystemLockUtils() {}
    
    public static <Result> Result doLocked(LockingAction<Result> action) throws FileSystemException, VetoException {
        // Resolves the owner from UserContext, so the current user must be set when this is
        // called.
        return doLocked(action, UserContext.currentUser());
    }
    
    public static <Result> Result doLocked(LockingAction<Result> action, User user) throws FileSystemException, VetoException {
        DirectoryFileSystemLocker directoryLocker = ServiceLocator.getService(DirectoryFileSystemLocker.class);
        FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
        
        final FileSystemObject object = action.getObject();
        
        if (object instanceof IDirectory) {
            IDirectory directory = (IDirectory)object;
            
            // check for directory lock
            if (directoryLocker.holdsLock(directory, action.isExclusive(), user)) {
                // An existing lock is reused as is; nothing is created, so the caller's own lock
                // is never removed here.
                return action.run();
            }

            // create and remove temporary lock

            DirectoryLockImpl lock = new DirectoryLockImpl(directory, new Date(System.currentTimeMillis() + action.getTimeout()), 
                    action.isExclusive(), action.isInheritable(), user);
            // Expiration is now plus the timeout, e.g. a timeout of 5000 gives a lock expiring
            // five seconds after creation. If createLock throws, run is never called and there is
            // no lock to remove.
            directoryLocker.createLock(lock, false);
            
            try {
                return action.run();
            } finally {
                // Runs whether run returns or throws; an exception thrown here replaces one thrown
                // by run.
                directoryLocker.removeLock(lock);
            }
        } 
        
        else if (object instanceof IFile) {
            IFile file = (IFile)object;
            
            // check for file lock
            if (fileLocker.holdsLock(file, action.isExclusive(), user)) {
                return action.run();
            }

            // create and remove temporary lock

            FileLockImpl lock = new FileLockImpl(file, new Date(System.currentTimeMillis() + action.getTimeout()), 
                    action.isExclusive(), user);
            // File locks take no inheritable flag, so isInheritable is ignored on this path.
            fileLocker.createLock(lock, false);
            
            try {
                return action.run();
            } finally {
                fileLocker.removeLock(lock);
            }
        }
        
        else {
            throw new UnsupportedOperationException("Only directories and files are supported");
        }
    }
}
