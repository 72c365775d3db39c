/*
 * Wraps a file-system container so the office side can list its sub-containers as directories and
 * its file children as files. Each listing call queries the container again and builds new
 * wrappers, with no caching between calls. A FileSystemException is rethrown as
 * OOFileSystemException with the original exception passed along. The superclass keeps the same
 * container as a generic object and serves its name, path, parent and permission queries.
 */
package com.norvatro.ooo.assistant.files;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.ooo.assistant.XWorkplaceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory implementation containing OOO files.
 *
 */
public class XDirectoryImpl extends XFileSystemObjectImpl implements XWorkplaceBase, XDirectory {
    /**
     * Typed reference to the object that is also given to the superclass, kept because
     * getContainers and getChildren exist only on the container type.
     */
    private final FileSystemContainerObject container;

    /**
     * Constructor.
     * @param container The container to wrap.
     */
    public XDirectoryImpl(FileSystemContainerObject container) {
        super(container);
        this.container = container;
    }

    /**
     * @see XDirectory#listDirectories
     */
    public XDirectory[] listDirectories() throws OOFileSystemException {
        try {
            List<FileSystemContainerObject> containers = container.getContainers();
            List<XDirectory> directories = new ArrayList<XDirectory>();
            for (FileSystemContainerObject fileSystemContainerObject : containers) {
                // Each call builds new wrappers, so two calls return different wrapper instances
                // for the same containers.
                directories.add(new XDirectoryImpl(fileSystemContainerObject));
            }
            // An empty container list gives an empty array, not null.
            return directories.toArray(new XDirectory[directories.size()]);
        } catch (FileSystemException e) {
            throw new OOFileSystemException(e.getMessage(), e, e);
        }
    }

    /**
     * @see XDirectory#listFiles
     */
    public XFile[] listFiles() throws OOFileSystemException {
        try {
            List<FileSystemObject> children = container.getChildren();

            List<XFile> files = new ArrayList<XFile>();
            for (FileSystemObject child : children) {
                // Children that are not file objects, such as containers, are skipped here;
                // listDirectories returns those.
                if (child instanceof FileSystemFileObject) {
                    // The XFileImpl constructor swaps the child for the local store's unique
                    // instance before wrapping it.
                    files.add(new XFileImpl((FileSystemFileObject) child));
                }
            }

            return files.toArray(new XFile[files.size()]);
        } catch (FileSystemException e) {
            throw new OOFileSystemException(e.getMessage(), e, e);
        }
    }
}
