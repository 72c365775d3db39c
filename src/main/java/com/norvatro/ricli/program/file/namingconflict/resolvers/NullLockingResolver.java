/*
 * Base for resolvers that upload a new file under a name that does not exist yet. With no file to
 * lock, a NullFileSystemObjectLock from the NullFileSystemLocker singleton reserves the name in
 * its directory. Subclasses reserve the name with createLock. execute later creates the file under
 * that name, reads its checked-in version, frees the name and reports the version to the callback.
 * dispose frees the reservation when the resolver is dropped.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolver;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.ricli.program.file.namingconflict.ResolverException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.vetoable.VetoException;

import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public abstract class NullLockingResolver implements ConflictResolver {

    private static final Logger logger = Logger.getLogger(NullLockingResolver.class);

    private final ResolverCallback callback;

    /**
     * The name reservation; execute takes the target name from it, so createLock must run first.
     */
    private NullFileSystemObjectLock lock;

    public NullLockingResolver(ResolverCallback callback) {
        this.callback = callback;
    }

    protected void createLock(String fileName, IDirectory parent) throws ResolverException, AlreadyLockedException {
        NullFileSystemLocker locker = NullFileSystemLocker.getInstance();
        // 50 years of 365 days
        Date expirationDate = new Date(System.currentTimeMillis() + 1576800000000L);

        lock = new NullFileSystemObjectLock(parent, fileName, expirationDate, true, UserContext.currentUser());
        try {
            locker.createLock(lock);
        } catch (AlreadyLockedException e) {
            // Passed on unchanged so each subclass can decide: RenameResolver tries another name,
            // and NoConflictResolver reports an error.
            throw e;
        } catch (FileSystemException e) {
            removeLockSilent();
            throw new ResolverException("Error while acquiring unique file name", e);
        } catch (VetoException e) {
            removeLockSilent();
            throw new ResolverException("Error while acquiring unique file name", e);
        }
    }

    protected void removeLock() throws ResolverException {
        if (lock == null) {
            return;
        }

        try {
            NullFileSystemLocker.getInstance().removeLock(lock);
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
    public void execute(String fileName, InputStream inputStream, IDirectory directory) throws Exception {
        IFileContentVersion version;
        try {
            try {
                // The fileName argument is not used; the name comes from the lock, which may
                // differ from the uploaded name after a rename.
                IFile file = directory.createFile(lock.getName(), inputStream);

                version = ServiceLocator.getService(IFileVersionedContentStorage.class).getCheckedInVersion(file);
            } finally {
                // Freed on success and on failure alike; once the file exists, the name is taken
                // in the directory itself.
                NullFileSystemLocker.getInstance().removeLock(lock);
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        // Reached only if creation succeeded, after the stream has been closed.
        callback.done(version);
    }

    @Override
    public void dispose() throws ResolverException {
        removeLock();
    }

}
