/*
 * Creates a file in a directory from a content stream and hands over to a subclass when a file
 * with that name already exists there. createFile looks the name up, picks the existing-file or
 * new-file path, and closes the stream afterwards on every outcome.
 */
package com.norvatro.workplace.bulkimport.core.fs;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;

import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public abstract class AbstractFileCreator implements FileCreator {
    
    /**
     * Resolved through OsgiServiceLocator when each creator instance is constructed.
     */
    protected IFileFactory fileFactory = OsgiServiceLocator.getServiceFromTracker(IFileFactory.class);
    
    protected AbstractFileCreator() {

    }

    @Override
    public IFile createFile(IDirectory directory, String name, Date modificationDate, InputStream contents) throws FileCreationException {
        try {
            IFile file = directory.getFile(name);
            if (file != null) {
                return handleExistingFile(file, modificationDate, contents);
            }
            return createNewFile(directory, name, modificationDate, contents);
        } finally {
            // Closes the stream even when creation throws, so callers and subclasses need not
            // close it themselves.
            IOUtils.closeQuietly(contents);
        }
    }

    protected IFile createNewFile(IDirectory directory, String name, Date modificationDate,  InputStream contents) throws FileCreationException {
        try {
            IFile result = fileFactory.createFile(directory, name,contents);
            // A null date leaves the file with whatever modification date creation gave it.
            if (modificationDate != null) {
                result.setLastModification(null, modificationDate);
                result.update();
            }
            return result;
        } catch (Exception e) {
            throw new FileCreationException("Error while creating file " + name + " in directory " + directory.getName(), e);
        }
    }

    protected abstract IFile handleExistingFile(IFile existingFile, Date modificationDate, InputStream contents) throws
            FileCreationException;
}
