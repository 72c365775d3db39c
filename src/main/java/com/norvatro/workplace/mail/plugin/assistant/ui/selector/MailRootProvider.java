/*
 * Builds the root of a directory selector from the WebDAV mail folder paths reported by the mail
 * folder service. getRoot wraps those paths directly, while getFreshRoot first purges the file
 * system cache entry for each path's container object before building the new root.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.selector;

import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.mail.plugin.assistant.tree.mail.MailRootObject;
import com.norvatro.workplace.mail.soap.api.MailFolderService;

public class MailRootProvider implements DirectorySelectorBuilder.RootProvider {

    @Override
    public FileSystemRootObject getRoot() {
        return new MailRootObject(getPaths());
    }

    @Override
    public FileSystemRootObject getFreshRoot() throws FileSystemException {
        FileSystemService fsService = OsgiServiceLocator.getService(FileSystemService.class);
        FileSystemCacheManager cacheManager = OsgiServiceLocator.getService(FileSystemCacheManager.class);
        // The paths are fetched once and reused for both purging and the new root, so both work on
        // the same list.
        String[] paths = getPaths();
        for (String path : paths) {
            cacheManager.purge(fsService.getFileSystemContainerObject(path));
        }
        return new MailRootObject(paths);
    }

    private String[] getPaths() {
        MailFolderService folderService = OsgiServiceLocator.getService(MailFolderService.class);
        return folderService.getWebdavMailFolderPaths();
    }    
}
