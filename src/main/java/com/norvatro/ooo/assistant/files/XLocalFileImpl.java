/*
 * Wraps a file held in the local store and gives the office its Java path, its office URL, its
 * version and changes to its metadata. store() first marks the metadata dirty, and only when the
 * file is not locked locally does it write the working copy back and clear the flag. markOpened
 * and markClosed record opened state in the file's metadata, and markOpenedDefault builds the
 * opener id from the product configuration. The metadata service is looked up again on every call.
 */
package com.norvatro.ooo.assistant.files;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.assistant.files.versions.XVersionNumberImpl;
import com.norvatro.ooo.assistant.util.FileVersionHelper;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.configuration.ConfigurationHelper;
import com.norvatro.services.ServiceLocator;
import com.sun.star.container.XNameAccess;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

import org.apache.log4j.Logger;

/**
 * A File which is stored in local store.
 */
public class XLocalFileImpl extends WeakBase implements XLocalFile {
    private static final Logger logger = Logger.getLogger(XLocalFileImpl.class);
    private LocalFile localFile;
    /**
     * Filled on the first getVersion call and reused after that.
     */
    private XVersion version;
    private FileHelper fileHelper;
    private XFile file;
    private final XComponentContext context;

    /**
     * Constructor.
     * @param context The component context to use.
     * @param localFile The LocalFile instance to wrap.
     */
    public XLocalFileImpl(XComponentContext context, LocalFile localFile) {
        this.context = context;
        this.localFile = localFile;
        this.fileHelper = new FileHelper(context);
        // The file wrapper is built once, from the local file's file object, and XFileImpl
        // switches it to the store's unique instance.
        this.file = new XFileImpl(localFile.getFileObject());
    }

    public XFile getFile() {
        return file;
    }

    public String getJavaPath() {
        return localFile.getAbsolutePath();
    }

    public String getURL() {
        return fileHelper.createOOFilePath(localFile);
    }

    public XVersion getVersion() throws OOFileSystemException {
        // Resolved once, so later changes to the file's version list do not affect the cached
        // value.
        if (version == null) {
            try {
                // Looks up the entry in the file's version list that matches the local copy's
                // version number.
                version = FileVersionHelper.getVersion(localFile.getFileObject().getVersions(), new XVersionNumberImpl(localFile.getVersionNumber()));
            } catch (FileSystemException e) {
                logger.error(e.getMessage(), e);
                throw new OOFileSystemException("Error retrieving version information.", e.getMessage(), e.getMessage());
            }
        }
        return version;
    }

    public LocalFile getLocalFile() {
        return localFile;
    }

    public void store() throws OOFileSystemException {
        try {
            MetaDataService metaDataService = getMetaDataService();

            MetaData metaData = metaDataService.getMetaData(localFile.getFileObject());
            // Dirty is saved before the write, so a failure in storeWorkingCopy leaves the
            // metadata marked dirty.
            metaData.setDirty(true);
            metaDataService.storeMetaData(metaData);

            // When the file is locked locally, nothing is written and the dirty flag stays set.
            if (!metaData.isLocalLocked()) {
                Assistant.getInstance().getFileSystemServiceLocator().getLocalStore().storeWorkingCopy(localFile.getFileObject());
                metaData.setDirty(false);
                metaDataService.storeMetaData(metaData);
                return;
            }
        } catch (FileSystemException e) {
           logger.error(e.getMessage(), e);
           throw new OOFileSystemException("Error storing file.", e.getMessage(), e.getMessage());
        }
    }

    public void markOpened(String officeId) throws OOFileSystemException {
        try {
            MetaDataService metaDataService =  getMetaDataService();
            MetaData metadata = metaDataService.getMetaData(localFile.getFileObject());
            // Records the given office id as the one that has the file open, then saves the
            // metadata.
            metadata.markOpened(officeId);
            metaDataService.storeMetaData(metadata);
        } catch (FileSystemException e) {
            logger.error(e.getMessage(), e);
            throw new OOFileSystemException("Error updating meta data.", e.getMessage(), e.getMessage());
        }
    }

    public void markOpenedDefault() throws OOFileSystemException {
        try {
            ConfigurationHelper configHelper = new ConfigurationHelper(context);
            // Reads the product node of the office setup configuration to build the office id.
            XNameAccess productConfig = configHelper.getNameAccess("/org.openoffice.Setup/Product");

            String ooName = (String) productConfig.getByName("ooName");
            String ooVersion = (String) productConfig.getByName("ooSetupVersionAboutBox");
            // The about-box version is used first; if it is null, the setup version is used. Name
            // "N" with version "V" gives the id "N V".
            if (ooVersion == null) {
                ooVersion = (String) productConfig.getByName("ooSetupVersion");
            }
            markOpened(ooName + " " + ooVersion);
        } catch (Exception e) {
           logger.error(e.getMessage(), e);
           throw new OOFileSystemException("Error updating meta data.", e.getMessage(), e.getMessage());
        }
    }

    public void markClosed() throws OOFileSystemException {
       try {
           MetaDataService metaDataService = getMetaDataService();
           MetaData metadata = metaDataService.getMetaData(localFile.getFileObject());
           // Clears the opened state in the metadata and saves it.
           metadata.markClosed();
           metaDataService.storeMetaData(metadata);
       } catch (FileSystemException e) {
           logger.error(e.getMessage(), e);
           throw new OOFileSystemException("Error updating meta data.", e.getMessage(), e.getMessage());
       }
    }

    private MetaDataService getMetaDataService() {
        return ServiceLocator.getService(MetaDataService.class);
    }
}
