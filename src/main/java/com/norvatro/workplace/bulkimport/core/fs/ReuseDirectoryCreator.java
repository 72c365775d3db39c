/*
 * Returns an existing subdirectory of that name if present, otherwise creates it.
 */
package com.norvatro.workplace.bulkimport.core.fs;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;

import java.util.Date;

public class ReuseDirectoryCreator implements DirectoryCreator {

    @Override
    public IDirectory createDirectory(IDirectory directory, String name, Date modificationDate) throws
        FileSystemException {
        // An existing directory is returned untouched, so the given modification date is applied
        // only to newly created ones.
        if (directory.containsSubDirectory(name)) {
            return directory.getSubDirectory(name);
        }
        IDirectory result = directory.createSubDirectory(name);
        if (modificationDate != null) {
            result.setLastModification(null, modificationDate);
        }
        return result;
    }
    
}
