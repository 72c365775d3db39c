package com.norvatro.workplace.bulkimport.core.fs;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;

import java.io.InputStream;
import java.util.Date;

/**
 * Writes one imported file into a directory. Implementations decide whether an existing file of
 * that name is replaced or gets a new version.
 */
public interface FileCreator {
    /**
     * Creates a file with the given contents in the given parent folder with given name and modification date.
     *
     * @param directory to create in
     * @param name name of new file
     * @param modificationDate modification date to set, may be null
     * @param contents to write to the file
     * @return the created file
     * @throws FileCreationException
     */
    public IFile createFile(IDirectory directory, String name, Date modificationDate, InputStream contents) throws
                                                                                                               FileCreationException;
}
