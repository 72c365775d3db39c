/*
 * Supplies the directory selector's root from FileSystemService; getFreshRoot first purges the
 * current root from the file-system cache and then asks for it again.
 */
package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.services.ServiceLocator;

public class DefaultRootProvider implements DirectorySelectorBuilder.RootProvider {

    public FileSystemRootObject getFreshRoot() {
        // Purging before the second getRoot call stops the returned root from being the one
        // already held in the cache manager.
        ServiceLocator.getService(FileSystemCacheManager.class).purge(getRoot());
        return getRoot();
    }

    public FileSystemRootObject getRoot() {
        return ServiceLocator.getService(FileSystemService.class).getRoot(true);
    }
}
