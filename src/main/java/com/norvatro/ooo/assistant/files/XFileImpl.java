/*
 * Wraps a file object for the office side and exposes its versions, its published version, its
 * type, its absolute path and whether it exists. The constructor replaces the given object with
 * the local store's unique instance, and every later call uses that stored field. The superclass
 * still wraps the object passed in, so name, path, parent and permissions come from the argument,
 * while versions and existence come from the unique instance. File-system failures are logged and
 * rethrown as OOFileSystemException carrying only the message.
 */
package com.norvatro.ooo.assistant.files;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.util.FileSystemUtil;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.assistant.files.versions.XVersionImpl;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base type for all OOo files in Assistant.
 */
public class XFileImpl extends XFileSystemObjectImpl implements XFile {
    private static final Logger logger = Logger.getLogger(XFileImpl.class);
    /**
     * Not final because it is assigned either in the try or in the catch of the constructor.
     */
    private FileSystemFileObject fileObject;

    /**
     * Constructor.
     * @param fileObject The fileObject to wrap.
     */
    public XFileImpl(FileSystemFileObject fileObject) {
        super(fileObject);
        try {
            // Asks the local store for its single shared instance of this file, so that wrappers
            // of the same file share one object.
            this.fileObject = Assistant.getInstance().getFileSystemServiceLocator().getLocalStore().getUniqueFile(fileObject);
        } catch (FileSystemException e) {
            logger.error(e, e);
            // If the lookup fails, the error is logged and the given object is used as is, so
            // construction never fails for this reason.
            this.fileObject = fileObject;
        }
    }

    /**
     * Returns the fileObject contained by this wrapper.
     *
     * @return The FileSystemObject
     */
    public FileSystemFileObject getFileObject() {
        return fileObject;
    }

    public XVersion[] getVersions() throws OOFileSystemException {
        try {
            List<FileContentVersion> versions = fileObject.getVersions();
            // One slot for each version, filled in the order the list returns them. An empty list
            // gives an empty array.
            XVersion[] result = new XVersionImpl[versions.size()];
            int i = 0;
            for (Iterator<FileContentVersion> iter = versions.iterator(); iter.hasNext();) {
                FileContentVersion version = iter.next();
                result[i] = new XVersionImpl(version);
                i++;
            }
            return result;
        } catch (FileSystemException e) {
            logger.error(e, e);
            throw new OOFileSystemException(e.getMessage());
        }
    }

    public XVersion getPublishedVersion() throws OOFileSystemException {
        try {
            List<FileContentVersion> versions = fileObject.getVersions();

            for (FileContentVersion version : versions) {
                // The first published version in list order wins; if none is published, the loop
                // ends and null is returned.
                if (version.isPublished()) {
                    return new XVersionImpl(version);
                }
            }
            return null;
        } catch (FileSystemException e) {
            logger.error(e, e);
            throw new OOFileSystemException(e.getMessage());
        }
    }

    public XFileType getFileType() {
        // A new type wrapper is built on each call.
        return new XFileTypeImpl(fileObject.getFileType());
    }

    public String getAbsolutePath() {
        return FileSystemUtil.getAbsolutePath(fileObject, false);
    }

    public boolean exists() throws OOFileSystemException {
        try {
            return fileObject.exists();
        } catch (FileSystemException e) {
            logger.error(e, e);
            throw new OOFileSystemException(e.getMessage());
        }
    }
}
