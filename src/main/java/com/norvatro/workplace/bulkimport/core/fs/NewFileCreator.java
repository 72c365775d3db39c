/*
 * Replaces an existing file by deleting it and creating a fresh one with the same name in the same
 * parent.
 */
package com.norvatro.workplace.bulkimport.core.fs;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;

import java.io.InputStream;
import java.util.Date;

public class NewFileCreator extends AbstractFileCreator {
    @Override
    protected IFile handleExistingFile(IFile existingFile, Date modificationDate, InputStream contents) throws
                                                                                                               FileCreationException {
        IDirectory parentDir = existingFile.getParent();
        String fileName = existingFile.getName();
        try {
            existingFile.delete();
        } catch (Exception e) {
            throw new FileCreationException("Error while deleting existing file " + existingFile, e);
        }
        // Re-enters createFile, which looks the name up again and, with the old file gone, takes
        // the new-file path.
        return createFile(parentDir, fileName, modificationDate, contents);
    }
    
}
