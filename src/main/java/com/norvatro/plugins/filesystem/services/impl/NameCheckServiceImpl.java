/*
 * Checks whether a file or directory may take a given name within its parent directory, and passes
 * identifier checks on to FileSystem.
 */
package com.norvatro.plugins.filesystem.services.impl;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.services.NameCheckService;

public class NameCheckServiceImpl implements NameCheckService {

    public boolean canSetName(FileSystemObject fileSystemObject, String name) {
        // Null, empty or whitespace-only names are refused. For example, a name of three spaces
        // trims to an empty string.
        if (name == null || name.trim().equals("")) {
            return false;
        }
        // Keeping the current name is allowed without asking the parent, since the parent would
        // otherwise report the name as taken by the object itself.
        if (name.equals(fileSystemObject.getName())) {
            return true;
        }
        IDirectory parentDir = getParent(fileSystemObject);

        // Any other name is allowed only when the parent contains nothing with it.
        return !parentDir.containsName(name);
    }

    public boolean isValidIdentifier(String identifier) {
        return FileSystem.isValidIdentifier(identifier);
    }

    /**
     * Any object that is not an IFile is cast to IDirectory, so other FileSystemObject types would
     * fail with a ClassCastException.
     */
    private IDirectory getParent(FileSystemObject fileSystemObject) {
        if (fileSystemObject instanceof IFile) {
            return ((IFile) fileSystemObject).getParent();
        } else {
            return ((IDirectory) fileSystemObject).getParent();
        }
    }

}
