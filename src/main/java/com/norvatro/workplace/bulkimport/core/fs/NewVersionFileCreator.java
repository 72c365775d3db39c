/*
 * Keeps an existing file and stores the imported contents as a new version of it through the
 * versioned content storage.
 */
package com.norvatro.workplace.bulkimport.core.fs;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;

import java.io.InputStream;
import java.util.Date;

public class NewVersionFileCreator extends AbstractFileCreator {

    @Override
    protected IFile handleExistingFile(IFile existingFile, Date modificationDate, InputStream contents) throws
                                                                                                               FileCreationException {
        // Looked up on each call rather than held in a field.
        IFileVersionedContentStorage storage =
            OsgiServiceLocator.getServiceFromTracker(IFileVersionedContentStorage.class);
        try {
            // Order matters: the file is checked out, the checked-out version receives the
            // contents, then it is checked back in; the modification date is applied only after
            // check-in.
            storage.checkout(existingFile, true);
            storage.writeContents(storage.getCheckedOutVersion(existingFile), contents);
            storage.checkin(existingFile);
            if (modificationDate != null) {
                existingFile.setLastModification(null, modificationDate);
                existingFile.update();
            }
            return existingFile;
        } catch (Exception e) {
            throw new FileCreationException("Error while creating new version for " + existingFile, e);
        }
    }

}
