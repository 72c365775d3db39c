/*
 * Stores an upload as a new content version of an existing file, which is held under the lock
 * taken in LockingResolver.prepare. execute delegates to internalExecute and hands the resulting
 * version to the callback. If anything fails, an error dialog is shown instead and the callback is
 * not called. internalExecute checks the file out, writes the stream into the checked-out version
 * and checks it in. It releases the lock and closes the stream whatever happens.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.Transactional;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.ricli.api.MessageDialogService;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.services.ServiceLocator;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class NewVersionResolver extends LockingResolver {

    private final ResolverCallback callback;

    public NewVersionResolver(IFile file, ResolverCallback callback) {
        super(file);
        this.callback = callback;
    }

    @Override
    public void execute(String fileName, InputStream inputStream, IDirectory directory) {
        try {
            IFileContentVersion version = internalExecute(inputStream);
            callback.done(version);
        } catch (Exception e) {
            // Exceptions stop here, so callers of execute never see a failure from this resolver.
            ServiceLocator.getService(MessageDialogService.class).showError(e);
        }
    }

    @Transactional
    private IFileContentVersion internalExecute(InputStream inputStream) throws Exception {
        IFileContentVersion result = null;
        try {
            final IFileVersionedContentStorage storage = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();

            try {
                storage.checkout(file, false);
                try {
                    storage.writeContents(storage.getCheckedOutVersion(file), inputStream);
                } catch (Exception e) {
                    // A failed write cancels the checkout, so no partial contents are checked in.
                    // A failed checkout leaves the file as it was.
                    storage.uncheckout(file);
                    throw e;
                }
                // Checkin runs only if the write succeeded; its result is the version passed to
                // the callback.
                result = storage.checkin(file);
            } finally {
                // The lock is released on failure too, so an error does not leave the file locked.
                removeLock();
            }

        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return result;
    }

}
