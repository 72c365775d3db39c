package com.norvatro.ooo.assistant.files;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException;
import com.norvatro.ooo.assistant.files.locks.XLockManager;
import com.norvatro.ooo.assistant.files.locks.XLockManagerImpl;
import com.norvatro.ooo.assistant.files.reactions.XReactionFactory;
import com.norvatro.ooo.assistant.files.reactions.XReactionFactoryImpl;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.assistant.files.versions.XVersionImpl;
import com.norvatro.ooo.assistant.util.FileSystemFactory;
import com.norvatro.ooo.util.FileHelper;
import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of the interface {@link XFileManager}.
 */
public class XFileManagerImpl extends WeakBase implements XFileManager {
    private static final Logger logger = Logger.getLogger(XFileManagerImpl.class);

    private final XComponentContext context;
    private XLockManagerImpl lockManager;

    /**
     * Constructor.
     *
     * @param context The configuration context to use.
     */
    public XFileManagerImpl(XComponentContext context) {
        this.context = context;
        lockManager = new XLockManagerImpl();
    }

    public boolean hasModel(XModel model) {
        return hasModelForUrl(model.getURL());
    }

    public boolean hasModelForUrl(String url) {
        return getLocalStore().isFileInStore(new FileHelper(context).getFileForUrl(url));
    }

    /**
     * Retrieves the published version of the file at the given workplace path.
     * @throws OOFileSystemException
     */
    public XLocalFile getFileByWorkplacePath(String url, boolean readOnly) throws OOFileSystemException {
        // The workplace path is resolved to a file object first; locking and opening below both
        // use this object.
        FileSystemFileObject fileObject = Assistant.getInstance().getFileSystemServiceLocator().getFileSystemService().getFileSystemFileObject(url);
        try {
            // Only writable requests take the lock, and a refused lock stops the call before any
            // local copy is made. Read-only requests skip locking.
            if (!readOnly && !Assistant.getInstance().getFileSystemServiceLocator().getLockService().synchronizeLock(fileObject)) {
                throw new OOFileSystemLockException("Failed to retrieve lock.");
            }

            // Always requests the published version. For a writable request this means the private
            // getFile creates a working copy.
            return getFile(new XFileImpl(fileObject), new XVersionImpl(fileObject.getPublishedVersion()), readOnly);
        } catch (FileSystemException e) {
            logger.error(e, e);
            throw new OOFileSystemException(e.getMessage());
        }
    }

    public XDirectory getDirectoryByWorkplacePath(String url) throws OOFileSystemException {
        // One leading slash is dropped, so "/a/b" becomes "a/b" and splits into "a" and "b".
        if(url.startsWith("/")) {
            url = url.substring(1);
        }

        // The walk starts at the root container and replaces root with the matching child at each
        // level.
        Object root = Assistant.getInstance().getFileSystemServiceLocator().getFileSystemService().getRoot(true);

        try {
            // An empty url splits into a single empty element, which is skipped, so the root
            // itself is returned as a directory.
            String[] path = url.split("/");

            // Descends one level per element. Empty elements are skipped. When no child matches an
            // element, the lookup fails.
            for (String element : path) {
                if (element.length() == 0) {
                    continue;
                }
                List<FileSystemContainerObject> containers = ((FileSystemContainerObject)root).getContainers();

                boolean found = false;
                for (FileSystemContainerObject subContainer : containers) {
                    // Names must match exactly, case included, and the first matching child is
                    // taken.
                    if(subContainer.getName().equals(element)) {
                        root = subContainer;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // For url "a/x" where "a" has no child "x", the message names "x" and the full
                    // "a/x".
                    throw new OOFileSystemException("The directory " + element + " in " + url + " does not exist.");
                }
            }

            return new XDirectoryImpl((FileSystemContainerObject) root);
        } catch (FileSystemException e) {
            throw new OOFileSystemException(e.getMessage(), e, e);
        }
    }

    public XLocalFile getFile(XFile file, XVersion version) throws OOFileSystemException, OOFileSystemLockException {
        FileSystemFileObject fileObject;
        try {
            // Resolves the office file to the local store's unique instance, so the lock below
            // applies to the same object the store uses.
            fileObject = Assistant.getInstance().getFileSystemServiceLocator().getLocalStore().getUniqueFile(new FileSystemFactory().getFile(file));
        } catch (FileSystemException e) {
            logger.error(e, e);
            throw new OOFileSystemException(e.getMessage());
        }

        // The lock must be taken before the working copy is created; if it is refused, nothing is
        // created.
        if (!Assistant.getInstance().getFileSystemServiceLocator().getLockService().synchronizeLock(fileObject)) {
            throw new OOFileSystemLockException("Failed to retrieve lock.");
        }

        // Writable open: if version is not the published one, the private getFile refuses it and
        // throws OOFileSystemException.
        return getFile(file, version, false);
    }

    public XLocalFile getFreshFile(XFile file, XVersion version) throws OOFileSystemException, OOFileSystemLockException {
        FileSystemFileObject fsFile = new FileSystemFactory().getFile(file);

        LocalStore localStore = getLocalStore();
        // Drops the store's existing local copy first, so the getFile call below locks the file
        // again and builds a new copy.
        localStore.remove(fsFile);

        return getFile(file, version);
    }

    public XLocalFile getFileReadOnly(XFile file, XVersion version) throws OOFileSystemException {
        // Read-only open takes no lock and accepts any version number.
        return getFile(file, version, true);
    }

    public XLocalFile convertWebdavPathToXFile(String webdavPath) throws OOFileSystemException {
        try {
            LocalStore localStore = getLocalStore();
            // The first character of the path is cut off, so "/docs/a.odt" is looked up as
            // "docs/a.odt".
            FileSystemFileObject fsfo = Assistant.getInstance().getFileSystemServiceLocator().getFileSystemService().getFileSystemFileObject(webdavPath.substring(1));
            // Always copies the published version's number, read-only, with no lock taken.
            LocalFile readOnlyCopy = localStore.getReadOnlyCopy(fsfo, fsfo.getPublishedVersion().getNumber());
            return new XLocalFileImpl(context, readOnlyCopy);
        } catch (FileSystemException e) {
            logger.error(e.getMessage(), e);
            throw new OOFileSystemException(e.getMessage(), e, e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw new OOFileSystemException(e.getMessage(), e, e);
        }
    }

    /**
     * Chooses the kind of copy. A writable request for the published version gets a working copy,
     * and a read-only request gets a read-only copy of the requested version, even the published
     * one. A writable request for any other version throws. For example, with 2.0 published,
     * asking for 1.3 writable fails, while 1.3 read-only succeeds.
     */
    private XLocalFileImpl getFile(XFile file, XVersion version, boolean readOnly) throws OOFileSystemException {
        LocalStore localStore = getLocalStore();

        LocalFile localFile = null;
        try {
            FileSystemFileObject fileSystemObject = localStore.getUniqueFile(new FileSystemFactory().getFile(file));

            // Copies major and minor into the file-system number type so it can be compared with
            // the published version number.
            FileVersionNumber fileVersionNumber = new FileVersionNumber(version.getVersionNumber().getMajor(), version.getVersionNumber().getMinor());
            if (!readOnly && fileVersionNumber.equals(fileSystemObject.getPublishedVersion().getNumber())) {
                localFile = localStore.createWorkingCopy(fileSystemObject);
            } else {
                if (readOnly) {
                    localFile = localStore.getReadOnlyCopy(fileSystemObject, fileVersionNumber);
                } else {
                    throw new IllegalArgumentException("Cannot open non-published version as writable");
                }
            }

            return new XLocalFileImpl(context, localFile);
        } catch (Exception e) {
            logger.error(e, e);
            throw new OOFileSystemException(e.getMessage());
        }
    }

    public XLocalFile getFileForModel(XModel model) {
        return getFileForUrl(model.getURL());
    }

    public XLocalFile getFileForUrl(String url) {
        // Null means there is no file on disk for this URL.
        LocalFile localFile = getLocalFile(url);
        if (localFile == null) {
            return null;
        } else {
            return new XLocalFileImpl(context, localFile);
        }
    }

    public XReactionFactory getReactionFactory() {
        return new XReactionFactoryImpl();
    }

    private LocalStore getLocalStore() {
        return Assistant.getInstance().getFileSystemServiceLocator().getLocalStore();
    }

    private LocalFile getLocalFile(String url) {
        File file = new FileHelper(context).getFileForUrl(url);

        // A URL with no file on disk returns null without asking the store.
        if (!file.exists()) {
            return null;
        }

        LocalFile localFile = null;

        LocalStore localStore = getLocalStore();
        try {
            localFile = localStore.getLocalFile(file);
        } catch (Exception e) {
            logger.error(e, e);
            // Store failures become the unchecked UNO RuntimeException, so none of the public
            // callers here declare a checked exception for them.
            throw new com.sun.star.uno.RuntimeException(e.getMessage());
        }
        return localFile;
    }

    public XLockManager getLockManager() {
        return lockManager;
    }

    public void removeFile(XLocalFile xlocalFile) throws OOFileSystemException {
        // The local file is found again through the file's office URL, not taken from the
        // XLocalFile object itself.
        LocalFile localFile = getLocalFile(xlocalFile.getURL());
        if (localFile == null) {
            throw new OOFileSystemException("The file " + xlocalFile.getURL() + " could not be resolved to a valid LocalFile.");
        }

        FileSystemFileObject fsfo;
        try {
            // The store's unique instance is fetched so that remove acts on the instance the store
            // holds.
            fsfo = getLocalStore().getUniqueFile(localFile.getFileObject());
        } catch (FileSystemException e) {
            throw new OOFileSystemException("Could not get a unique reference for the given file " + xlocalFile.getURL() + ".");
        }

        getLocalStore().remove(fsfo);
    }
}
