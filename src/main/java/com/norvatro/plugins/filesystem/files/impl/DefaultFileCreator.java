/*
 * Tracks pending file creations in memory across two calls: initFileCreation stores the name,
 * target directory and callback under a new id, and a later createFile or cancel with that id
 * removes the entry and reports to its callback. createFile writes the data into the directory,
 * then fetches the checked-in version from the versioned content storage to pass to done. Any
 * Exception thrown in those steps, including one from done itself, goes to failed instead.
 */
package com.norvatro.plugins.filesystem.files.impl;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.services.ServiceLocator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link FileCreator}. Stores data to track the
 * state of creating a new file in memory.
 * 
 */
public class DefaultFileCreator implements FileCreator {

    /**
     * Ids start at 0 and rise by one per initFileCreation, so the first request gets 0 and the
     * next gets 1.
     */
    private long nextId = 0;
    /**
     * Holds only creations not yet completed or cancelled, keyed by request id.
     */
    private Map<Long, FileCreation> creations = new HashMap<Long, FileCreation>();

    @Override
    public void cancel(long aRequestId) {
        // An unknown or already finished id gives null here, and the cancel is then ignored.
        FileCreation creation = creations.remove(aRequestId);
        if (creation != null) {
            creation.callback.canceled(aRequestId);
        }
    }

    @Override
    public void createFile(long aRequestId, InputStream aData) {
        // Removing before the work means the entry is gone whether creation succeeds or fails.
        FileCreation creation = creations.remove(aRequestId);
        try {
            IFile file = creation.destination.createFile(creation.fileName, aData);
            IFileVersionedContentStorage contentStorage = ServiceLocator.getService(IFileVersionedContentStorage.class);
            IFileContentVersion version = contentStorage.getCheckedInVersion(file);
            creation.callback.done(aRequestId, version);
        } catch (Exception e) {
            creation.callback.failed(aRequestId, e);
        }
    }

    @Override
    public long initFileCreation(String aFileName, IDirectory aDestination, Callback aCallback) {
        long id = nextId++;
        FileCreation creation = new FileCreation(aFileName, aDestination, aCallback);
        creations.put(id, creation);
        return id;
    }

    private static class FileCreation {
        private String fileName;
        private IDirectory destination;
        private Callback callback;

        private FileCreation(String aFileName, IDirectory aDestination, Callback aCallback) {
            fileName = aFileName;
            destination = aDestination;
            callback = aCallback;
        }
    }

}
