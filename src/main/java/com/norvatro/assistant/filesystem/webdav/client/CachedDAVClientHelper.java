package com.norvatro.assistant.filesystem.webdav.client;

import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.afs.api.FileReactionListener;
import com.norvatro.assistant.filesystem.afs.api.FileReactionService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.services.ServiceLocator;

/**
 * Helper for cached client.
 *
 */
public class CachedDAVClientHelper {

    /**
     * Handles reaction creation events in order to purge cache entries for documents that
     * have had reactions created on them.
     */
    private FileReactionListener reactionHandler = new FileReactionListener() {
        public void reactionCreated(FileSystemFileObject file, FileVersionNumber version) {
            ServiceLocator.getService(FileSystemCacheManager.class).purgeReactions(file);
        }
    };

    /**
     * Constructor
     */
    public CachedDAVClientHelper() {
        // add reaction listener to purge cache when reactions are saved.
        ServiceLocator.getService(FileReactionService.class)
                .addFileReactionListener(this.reactionHandler);
    }
}
