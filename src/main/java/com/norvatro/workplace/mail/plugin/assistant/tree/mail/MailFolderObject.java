/*
 * Wraps the file system container found at one mail folder path so that it shows up as a child of
 * a MailRootObject, and names it by the path's first segment. The container is looked up through
 * the FileSystemService before the delegate is built, so a FileSystemException from that lookup
 * stops the constructor.
 */
package com.norvatro.workplace.mail.plugin.assistant.tree.mail;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.mail.plugin.assistant.tree.ReparentingFileSystemContainerObjectDelegate;

public class MailFolderObject extends ReparentingFileSystemContainerObjectDelegate {
    private final String rootPath;

    public MailFolderObject(String rootPath, MailRootObject parent) throws FileSystemException {
        super(getObject(rootPath), parent);
        this.rootPath = rootPath;
    }

    /**
     * Must be static because it runs inside the super(...) argument, before any field of this
     * object has been set.
     */
    private static FileSystemContainerObject getObject(String rootPath) throws FileSystemException {
        FileSystemService fileSystemService = OsgiServiceLocator.getService(FileSystemService.class);
        return fileSystemService.getFileSystemContainerObject(rootPath, true);
    }

    @Override
    public String getName() {
        // The name is the first segment of the path
        int slashIndex = rootPath.indexOf('/');
        // For example "Inbox/Archive" has its slash at index 5, giving "Inbox", while "Inbox" has
        // no slash and is returned whole; a path starting with '/' gives an empty name.
        return (slashIndex == -1) ? rootPath : rootPath.substring(0, slashIndex);
    }
}
