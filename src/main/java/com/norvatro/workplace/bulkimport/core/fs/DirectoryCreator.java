/*
 * Returns a subdirectory with the given name under a parent, applying the modification date as the
 * implementation decides.
 */
package com.norvatro.workplace.bulkimport.core.fs;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;

import java.util.Date;

public interface DirectoryCreator {

    public IDirectory createDirectory(IDirectory parentDirectory, String name, Date modificationDate) throws FileSystemException;
    
}
