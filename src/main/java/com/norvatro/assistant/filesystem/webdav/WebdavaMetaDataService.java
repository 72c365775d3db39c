package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.filesystem.AbstractMetaDataService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataStoreException;
import com.norvatro.assistant.filesystem.store.local.DeletionManager;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class WebdavaMetaDataService extends AbstractMetaDataService {
    private static final Logger logger = Logger.getLogger(WebdavaMetaDataService.class);
    private static final String META_DATA_FILE = "metadata.xml";
    private final File storeLocation;
    private final DeletionManager deletionManager;

    /**
     * Constructor
     *
     * @param baseLocation    Location where metadata is stored
     * @param deletionManager Deletion manager
     */
    public WebdavaMetaDataService(File baseLocation, DeletionManager deletionManager) {
        this.storeLocation = baseLocation;
        this.deletionManager = deletionManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected MetaData buildMetaData(FileSystemFileObject fileObject) throws FileSystemException {
        WebdavMetaData metadata = new WebdavMetaData(fileObject.getPath(), fileObject.getName());
        if (fileObject.exists()) {
            metadata.setRemoteId(fileObject.getIdentifier());
        }
        return metadata;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void init() {
        super.init();
        for (File metaDataDirectory : this.storeLocation.listFiles()) {
            boolean valid = false;
            MetaData metaData = null;
            File metaDataFile = getMetaDataFile(metaDataDirectory);
            if (metaDataFile.exists()) {
                try {
                    // construct metadata
                    metaData = constructMetaData(metaDataFile);

                    // see if we already have a metadata object for the given path.
                    String path = metaData.getPath();
                    MetaData existingMetaData = getMetaData(path);
                    if (existingMetaData != null) {
                        handleMultipleMetaDataForPath(path, existingMetaData, metaData);
                    }
                    else {
                        putMetaData(path, metaData);
                    }

                    // remove the object if it's deleted
                    if (metaData.isDeleted()) {
                        removeMetaData(metaData);
                        continue;
                    }
                    if (!metaData.isEverOpened() && !metaData.isLocalLocked()) {
                        removeMetaData(metaData);
                        continue;
                    }
                    valid = true;
                    synchronized (this) {
                        // only store if the metadata directory is not marked for deletion
                        if (!this.deletionManager.isMarkedForDeletion(getMetaDataDirectory(metaData, false))) {
                            storeMetaData(metaData);
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (!valid) {
                // remove this object from the store
                if (logger.isDebugEnabled()) {
                    logger.debug("Removing non-valid resource " + metaDataDirectory.getName());
                }
                if (metaData == null) {
                    // nothing more we can do here other than remove all files.
                    try {
                        FileUtils.deleteDirectory(metaDataDirectory);
                    } catch (IOException e) {
                        logger.error("Failed to cleanup local store.", e);
                    }
                }
                else {
                    removeMetaData(metaData);
                }
            }
        }
    }

    /**
     * Handles the case where an existing metadata object has already been put into the map.
     *
     * @param path             Path of existing metadata object
     * @param existingMetaData Metadata already associated with this path
     * @param newMetaData      Metadata not already associated with this path
     */
    private void handleMultipleMetaDataForPath(String path, MetaData existingMetaData, MetaData newMetaData) {
        // keep most recent metadata
        if (newMetaData.getLocalCreationTime() > existingMetaData.getLocalCreationTime()) {
            removeMetaData(path);
            putMetaData(path, newMetaData);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void storeMetaData(MetaData metaData) throws MetaDataStoreException {
        try {
            XmlUtilities.xml2file(metaData.getContents(), getMetaDataFile(metaData));
        } catch (Exception e) {
            throw new MetaDataStoreException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void removeMetaData(String path) {
        MetaData metaData = getMetaData(path);
        if (!metaData.isDeleted()) {
            // persist
            metaData.setDeleted();
            try {
                storeMetaData(metaData);
            } catch (FileSystemException e) {
                logger.error(e.getMessage(), e);
            }
        }
        File metaDataDirectory = getMetaDataDirectory(metaData, false);
        this.deletionManager.deleteFile(metaDataDirectory);
        super.removeMetaData(path);
    }

    /**
     * Removes metadata from the file system.
     *
     * @param metaData Meta data to remove
     */
    private void removeMetaData(MetaData metaData) {
        if (getMetaData(metaData.getPath()) == metaData) {
            removeMetaData(metaData.getPath());
            return;
        }
        // metadata not associated with its path (e.g. superseded by a newer one): remove only its own directory
        if (!metaData.isDeleted()) {
            metaData.setDeleted();
            try {
                storeMetaData(metaData);
            } catch (FileSystemException e) {
                logger.error(e.getMessage(), e);
            }
        }
        this.deletionManager.deleteFile(getMetaDataDirectory(metaData, false));
    }

    private File getMetaDataFile(MetaData metadata) {
        File metaDir = getMetaDataDirectory(metadata);
        return getMetaDataFile(metaDir);
    }

    private File getMetaDataDirectory(MetaData metadata) {
        return getMetaDataDirectory(metadata, true);
    }

    private File getMetaDataDirectory(MetaData metadata, boolean create) {
        File metaDir = new File(this.storeLocation, metadata.getLocalId());
        if (!metaDir.exists() && create) {
            metaDir.mkdirs();
        }
        return metaDir;
    }

    private File getMetaDataFile(File metaDataDirectory) {
        return new File(metaDataDirectory, META_DATA_FILE);
    }

    private MetaData constructMetaData(File metaDataFile) {
        try {
            return new WebdavMetaData(metaDataFile);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
