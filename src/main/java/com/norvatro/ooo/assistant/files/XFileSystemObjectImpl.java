/*
 * Base wrapper that holds one file-system object and answers the shared name, path, parent and
 * permission queries from it. XDirectoryImpl and XFileImpl extend it with directory listing and
 * file behaviour. A parent is wrapped in a new XDirectoryImpl on each call, and permission checks
 * go through PermissionMapper first.
 */
package com.norvatro.ooo.assistant.files;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.sun.star.lib.uno.helper.WeakBase;

/**
 * Implementation of <code>XFileSystemObject</code> wrapping a <code>FileSystemObject</code>.
 *
 */
public abstract class XFileSystemObjectImpl extends WeakBase implements XFileSystemObject {
    private final FileSystemObject fileSystemObject;

    /**
     * Constructor.
     * @param fileSystemObject The fileSystemObject to wrap.
     */
    public XFileSystemObjectImpl(FileSystemObject fileSystemObject) {
        this.fileSystemObject = fileSystemObject;
    }

    /**
     * @see XWorkplaceBase#getId
     */
    public int getId() {
        // Ids are not available through this wrapper; here getId always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Get id is not supported.");
    }

    /**
     * @see XWorkplaceBase#getName
     */
    public String getName() {
        return fileSystemObject.getName();
    }

    /**
     * @see XFileSystemObject#getPath
     */
    public String getPath() {
        return fileSystemObject.getPath();
    }

    /**
     * @see XWorkplaceBase#getParent
     */
    public XWorkplaceBase getParent() {
        FileSystemContainerObject parent = fileSystemObject.getParent();
        // An object without a parent, such as the root, yields null instead of a wrapper.
        if (parent == null) {
            return null;
        }
        return new XDirectoryImpl(parent);
    }

    /**
     * @see XFileSystemObject#hasPermission
     */
    public boolean hasPermission(FileSystemPermission permission) {
        // An unmapped permission value throws IllegalArgumentException here, and the exception
        // reaches the caller.
        WorkplacePermission assistantPermission = PermissionMapper.getAssistantPermission(permission);
        // The single mapped permission is passed as a one-element array.
        return fileSystemObject.hasPermissions(new Permission[] {assistantPermission});
    }
}
