/*
 * Builds the version text shown for a working copy. It prefers the working copy's own version
 * number and falls back to the published version of its file object. When the file's metadata
 * marks it dirty, it shows the next number instead; without any number it returns the localized
 * unknown text.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.services.ServiceLocator;

import org.apache.log4j.Logger;

public class LockStringRepresentationHelper
{
    private static final Logger logger = Logger.getLogger(LockStringRepresentationHelper.class);

    public static String getLockVersionInfo(LocalFile file)
    {
        FileVersionNumber versionNumber = file.getVersionNumber();
        FileSystemFileObject fileObject = file.getFileObject();

        // A failed published-version lookup is logged and leaves the number null, which leads to
        // the unknown text below.
        if (versionNumber == null)
        {
            try
            {
                versionNumber = fileObject.getPublishedVersion().getNumber();
            }
            catch (FileSystemException e)
            {
                logger.error("Error getting published version", e);
            }
        }

        if (versionNumber == null)
        {

            return ApplicationContext.getMessages().getString("general.unknown");
        }

        // A dirty file is shown with the number returned by getNext rather than the stored one.
        if (isFileDirty(fileObject))
        {
            versionNumber = versionNumber.getNext();
        }

        return versionNumber.getStringRepr();
    }


    /**
     * Asks the metadata service for the dirty flag; a FileSystemException counts as not dirty, so
     * the version is then shown unchanged.
     */
    private static boolean isFileDirty(FileSystemFileObject file)
    {
        MetaData metaData = null;

        try
        {
            MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);
            metaData = metaDataService.getMetaData(file);
            return metaData.isDirty();
        }
        catch (FileSystemException e)
        {
            logger.warn("Error while retrieving meta data for file: " + file.getPath());
            return false;
        }
    }


}
