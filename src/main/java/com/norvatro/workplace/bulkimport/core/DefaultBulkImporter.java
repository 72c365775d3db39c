package com.norvatro.workplace.bulkimport.core;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.workplace.bulkimport.core.api.DelegatingSourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProvider;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.event.ImportFinishEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportListener;
import com.norvatro.workplace.bulkimport.core.event.ImportProgress;
import com.norvatro.workplace.bulkimport.core.event.ImportProgressEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportStartEvent;
import com.norvatro.workplace.bulkimport.core.fs.FSCreatorCallback;
import com.norvatro.workplace.bulkimport.core.fs.ReuseCreationStrategy;

import java.io.InputStream;
import java.util.Date;

/**
 * Feeds every entry of the source provider to the callback and reports start, progress and finish
 * to the import listener. The events carry the source provider's name.
 */
public class DefaultBulkImporter implements BulkFileSystemImporter {

    private final IDirectory destination;
    private final SourceProvider sourceProvider;
    private SourceProviderCallback callback;
    private ImportListener importListener;

    public DefaultBulkImporter(IDirectory destination, SourceProvider sourceProvider) {
        this.destination = destination;
        this.sourceProvider = sourceProvider;
    }

    /**
     * Without a callback set, the entries are created in the destination, reusing existing
     * directories and adding new versions to existing files.
     */
    public void setCallback(SourceProviderCallback callback) {
        this.callback = callback;
    }

    public void setImportListener(ImportListener importListener) {
        this.importListener = importListener;
    }

    /**
     * An entry that fails stops the run, and no finish event is sent then. While the run lasts, the
     * current user holds an exclusive lock on the destination that its subdirectories and files
     * inherit (the lock the run step checks for conflicts), as the file system needs one to create
     * entries; without a destination nothing is locked.
     */
    @Override
    public void run() throws ImportException {
        DirectoryFileSystemLocker locker = OsgiServiceLocator.getServiceFromTracker(DirectoryFileSystemLocker.class);
        DirectoryLock lock = null;
        if (destination != null) {
            // expires after an hour, as the server's own folder loader locks its destination
            lock = OsgiServiceLocator.getService(LockFactory.class).createDirectoryLock(destination,
                    new Date(System.currentTimeMillis() + 3600000L), true, true,
                    OsgiServiceLocator.getServiceFromTracker(CurrentUserService.class).getCurrentUser());
            try {
                locker.createLock(lock, false);
            } catch (Exception e) {
                throw new ImportException("Error while locking the destination " + destination.getName(), e);
            }
        }
        try {
            SourceProviderCallback target = callback;
            if (target == null) {
                target = new FSCreatorCallback(destination, new ReuseCreationStrategy());
            }
            sourceProvider.provide(new ProgressCallback(target));
        } finally {
            if (lock != null) {
                try {
                    locker.removeLock(lock);
                } catch (Exception e) {
                    throw new ImportException("Error while unlocking the destination " + destination.getName(), e);
                }
            }
        }
        if (importListener != null) {
            importListener.importFinished(new ImportFinishEvent(this, sourceProvider.getName()));
        }
    }

    /**
     * Counts the entries the wrapped callback has handled, directories and files alike.
     */
    private class ProgressCallback extends DelegatingSourceProviderCallback {
        private ImportProgress progress = new ImportProgress(0);

        ProgressCallback(SourceProviderCallback delegate) {
            super(delegate);
        }

        @Override
        public void start(int entryCount) throws ImportException {
            super.start(entryCount);
            progress = new ImportProgress(entryCount);
            if (importListener != null) {
                importListener.importStarted(new ImportStartEvent(DefaultBulkImporter.this, sourceProvider.getName()));
            }
        }

        @Override
        public void processDirectory(String name, Date modificationDate) throws ImportException {
            super.processDirectory(name, modificationDate);
            progressed();
        }

        @Override
        public void processFile(String name, long size, Date modificationDate, InputStream contents) throws ImportException {
            super.processFile(name, size, modificationDate, contents);
            progressed();
        }

        private void progressed() {
            progress.setImportedEntries(progress.getImportedEntries() + 1);
            if (importListener != null) {
                importListener.importPogressed(new ImportProgressEvent(DefaultBulkImporter.this, progress));
            }
        }
    }
}
