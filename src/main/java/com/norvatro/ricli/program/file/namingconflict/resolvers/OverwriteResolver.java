/*
 * Replaces an existing file with the upload. It deletes the file locked in LockingResolver.prepare
 * and creates a new file of the given name in the directory from the stream. A
 * NullFileSystemObjectLock reserves that name for the gap between deleting the old file and
 * creating the new one.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.Transactional;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;

import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class OverwriteResolver extends LockingResolver {

    private final ResolverCallback callback;

    public OverwriteResolver(IFile file, ResolverCallback callback) {
        super(file);
        this.callback = callback;
    }

    @Transactional
    @Override
    public void execute(String fileName, InputStream inputStream, IDirectory directory) throws Exception {
        IFileContentVersion version;
        try {
            final NullFileSystemLocker locker = NullFileSystemLocker.getInstance();
            // expires after 50 years of 365 days
            final NullFileSystemObjectLock lock = new NullFileSystemObjectLock(directory, fileName, new Date(System.currentTimeMillis() + 1576800000000L), false, UserContext.currentUser());
            // The reservation is taken before deletion, so the name stays held from delete through
            // create.
            locker.createLock(lock);
            try {
                file.delete();
                IFile newFile = directory.createFile(fileName, inputStream);
                version = ServiceLocator.getService(IFileVersionedContentStorage.class).getCheckedInVersion(newFile);
            } finally {
                // Released on success and on failure; the outer block closes the stream.
                locker.removeLock(lock);
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        // Called only once the new file exists and its checked-in version has been read.
        callback.done(version);
    }
}
