/*
 * Represents a WebDAV collection as a folder, loading its child list lazily through a
 * WebdavFSOBuilder and keeping that list in step with the folders and files it creates.
 * createContainer and createFile first settle on a name. They either generate a unique one, reject
 * a case-insensitive duplicate, or ask a CreateFileCallback how to handle a clash. They then
 * create or look up the child through a fresh CollectionHandle and hand it to addChild. addChild
 * appends the child to the cached list and notifies the registered ListDataListeners. The children
 * and containers caches are shared state, so ensureChildren must run before addChild, which throws
 * if the list is not loaded.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.afs.api.BreakUploadOperationException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemCreateContainerException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemNameConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.filesystem.lock.LockService;
import com.norvatro.assistant.filesystem.webdav.client.DAVClientFactory;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.util.KeyValuePair;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.client.CollectionHandle;
import org.eclipse.webdav.client.ResourceHandle;
import org.eclipse.webdav.internal.kernel.DAVException;

/**
 * a dav filesystem folder
 *
 */
public class WebdavFileSystemContainerObject extends WebdavFileSystemObject<CollectionHandle> implements FileSystemContainerObject {

    /**
     * Holds the ListDataListeners that addChild and fireChildRemoved notify about changes to the
     * child list.
     */
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Cached child list. It is null until ensureChildren loads it from the builder.
     */
    private List<FileSystemObject> children;

    /**
     * Subset of children that are WebDAV folders. It stays null until getContainers builds it and
     * is only updated in place while it is non-null.
     */
    private List<FileSystemContainerObject> containers;

    private WebdavFSOBuilder builder;

    public WebdavFileSystemContainerObject(ILocator locator, WebdavFileSystemContainerObject parent, DAVClientFactory davClientFactory) {
        super(locator, parent, davClientFactory);
        // The builder is bound to this folder and produces its child objects, both when loading
        // the list and when wrapping a new collection.
        builder = new WebdavFSOBuilder(this, davClientFactory);
    }

    public FileSystemContainerObject createContainer(String name) throws FileSystemException {
        // A null name yields a generated one, such as "New Folder (2)" when "New Folder" already
        // exists. A given name that clashes case-insensitively throws
        // FileSystemNameConflictException.
        if (name == null) {
            name = createUniqueName("New Folder");
        } else {
            checkNameNotExists(name);
        }
        try {
            // Loads the child list before anything is created on the server, so that addChild
            // later finds it non-null.
            ensureChildren();
            CollectionHandle subdirDelegate = getDelegate().getCollectionHandle(name);
            subdirDelegate.create();
            WebdavFileSystemContainerObject subdir = builder.createWebdavFSO(subdirDelegate);
            // The containers list is extended only if it was already built. If it is still null,
            // getContainers derives it later from children, which will include the new folder.
            if (containers != null) {
                containers.add(subdir);
            }

            addChild(subdir);

            return subdir;
        } catch(DAVException e) {
            throw new FileSystemCreateContainerException(e);
        }
    }

    public FileSystemFileObject createFile(String name) throws FileSystemException {
        return createFile(name, null);
    }

    /**
     * With a callback, a clash gives one of four results: null to skip the file, the existing file
     * to overwrite or add a version, a BreakUploadOperationException to stop, or a fall-through to
     * createNewFile.
     */
    public FileSystemFileObject createFile(String name, CreateFileCallback callback) throws FileSystemException {
        if (name == null) {
            name = createUniqueName("Untitled");
        } else if(callback == null) {
            checkNameNotExists(name);
        } else {
            FileSystemObject child = getChildByName(name);
            if (child != null) {
                if(child instanceof FileSystemContainerObject) {
                    // Any response other than IGNORE or BREAK falls through to createNewFile with
                    // the same name.
                    switch (callback.fileAlreadyAsDirectoryExists((FileSystemContainerObject) child, this)) {
                        case IGNORE: return null;
                        case BREAK: throw new BreakUploadOperationException("User stopped uploading.");
                    }
                } else {
                    FileSystemFileObject originalFile = (FileSystemFileObject) child;
                    // The lock check comes first, so a file that is both locked by someone else
                    // and read-only only triggers fileAlreadyLocked.
                    if (originalFile.isLocked() && !originalFile.isLockedByCurrentUser()) {
                        return handleNonOverwriteableFile(callback.fileAlreadyLocked(originalFile, this));
                    }

                    if (originalFile.isReadOnly()) {
                        return handleNonOverwriteableFile(callback.fileReadOnly(originalFile, this));
                    }

                    switch (callback.fileAlreadyExists(originalFile, this)) {
                        case IGNORE: return null;
                        case ADD_VERSION:
                        case OVERWRITE: return originalFile;
                        case BREAK: throw new BreakUploadOperationException("User stopped uploading.");
                    }
                }
            }
        }

        return createNewFile(name);
    }

    private FileSystemFileObject handleNonOverwriteableFile(KeyValuePair<CreateFileCallback.FileNotOverwritableResponse, String> nonOverwriteableResponse) throws FileSystemException {
        switch (nonOverwriteableResponse.getKey()) {
            case IGNORE: return null;
            // CHANGE_NAME calls the overload without a callback. The new name is therefore checked
            // by checkNameNotExists and throws on a clash instead of prompting again.
            case CHANGE_NAME: return createFile(nonOverwriteableResponse.getValue());
            case BREAK: throw new BreakUploadOperationException("User cancelled non overwriteable handling");
            default: throw new UnsupportedOperationException("Non overwriteable handling recieved unsupported type: " + nonOverwriteableResponse.getKey());
        }
    }

    /**
     * Obtains the file object for the child URL from the WebdavService, refreshes it, clears stale
     * local lock info, and takes a lock. Only then is it added to the child list.
     */
    private FileSystemFileObject createNewFile(String name) throws FileSystemException {
        try {
            FileSystemServiceLocator fsServiceLocator = Assistant.getInstance().getFileSystemServiceLocator();

            LockService lockService = fsServiceLocator.getLockService();

            ensureChildren();
            ResourceHandle childResource = getDelegate().getResourceHandle(name);

            FileSystemFileObject fsfo = ((WebdavService) fsServiceLocator.getFileSystemService()).getOrCreateFileSystemFileObject(this, new URL(childResource.getLocator().getResourceURL()));
            ((WebdavFileSystemFileObject) fsfo).refresh();//refresh before reading the metadata
            if(fsfo.getMetaData().isLocalLocked()) {
                lockService.clearLockInfo(fsfo);
            }
            lockService.lock(fsfo);

            addChild(fsfo);

            return fsfo;
        } catch(FileSystemException e) {
            throw e;
        } catch(Exception e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * count starts at 1 and is pre-incremented, so the candidates run "Untitled", "Untitled (2)",
     * "Untitled (3)" until getChildByName finds no case-insensitive match.
     */
    private String createUniqueName(String baseName) throws FileSystemException {
        int count = 1;
        String name = baseName;
        while(getChildByName(name) != null) {
            name = baseName + " (" + ++count + ")";
        }
        return name;
    }

    public FileSystemObject getChildByName(String name) throws FileSystemException {
        // Loads the children if needed and returns the first child whose name matches ignoring
        // case. The name must be non-null, since equalsIgnoreCase is called on it.
        for(FileSystemObject child : getChildren()) {
            if(name.equalsIgnoreCase(child.getName())) {
                return child;
            }
        }
        return null;
    }

    public void checkNameNotExists(String name) throws FileSystemException {
        for(FileSystemObject child : getChildren()) {
            if(name.equalsIgnoreCase(child.getName())) {
                throw new FileSystemNameConflictException(name);
            }
        }
    }

    public boolean existsName(String name) throws FileSystemException {
        return getChildByName(name) != null;
    }

    /**
     * Drops both caches so that the next access rebuilds them from the builder.
     */
    private void resetChildren() {
        children = null;
        containers = null;
    }

    public List<FileSystemObject> getChildren() throws FileSystemException {
        ensureChildren();

        return children;
    }

    public List<FileSystemContainerObject> getContainers() throws FileSystemException {
        // The list is rebuilt when children were just reloaded, since the old list would be stale,
        // or when containers was never built.
        if(ensureChildren() || containers == null) {
            containers = new ArrayList<FileSystemContainerObject>();
            for(FileSystemObject child : children) {
                // Tests for the concrete WebDAV folder class, not the FileSystemContainerObject
                // interface.
                if (child instanceof WebdavFileSystemContainerObject) {
                    containers.add((FileSystemContainerObject) child);
                }
            }
        }

        return containers;
    }

    @Override
    protected WorkplacePermission[] getPermissions(boolean readable, boolean writeable) {
        // Starts from every permission and removes contents view when the folder is not readable
        // and file add when it is not writable. All other permissions are always kept.
        List<WorkplacePermission> permissions = new ArrayList<WorkplacePermission>(Arrays.asList(WorkplacePermission.values()));
        if (!readable) {
            permissions.remove(WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW);
        }
        if (!writeable) {
            permissions.remove(WorkplacePermission.FILE_ADD);
        }
        return permissions.toArray(new WorkplacePermission[permissions.size()]);
    }

    /**
     * Returns true only when this call loaded the list, which tells getContainers to rebuild its
     * subset.
     */
    private boolean ensureChildren() throws FileSystemException {
        if(children == null) {
            children = builder.createChildren();
            return true;
        }
        return false;
    }

    @Override
    public WebdavFileSystemContainerObject getNoCache() {
        WebdavService service = (WebdavService) Assistant.getInstance().getFileSystemServiceLocator().getFileSystemService();
        try {
            // Builds a fresh folder object for the same URL through the service, with false as the
            // flag. Any exception is rethrown unchecked.
            return service.constructFileSystemContainerObject(new URL(getLocator().getResourceURL()), false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void addChild(FileSystemObject child) {
        if(this.children == null)
            throw new IllegalStateException("Children not loaded");

        this.children.add(child);

        // The index is looked up after adding. indexOf returns the first equal element, so it is
        // the appended position only when no equal child was already present.
        int index = this.children.indexOf(child);
        ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
        for(ListDataListener listener : listeners.getListeners(ListDataListener.class)) {
            listener.intervalAdded(event);
        }
    }

    protected void fireChildRemoved(FileSystemObject child) throws FileSystemException {
        ensureChildren();

        // The index is taken before removal so the event reports the child's original position.
        // The child must be in the list, because remove(-1) would throw IndexOutOfBoundsException.
        int index = children.indexOf(child);

        ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);

        this.children.remove(index);
        if (containers != null) {
            containers.remove(child);
        }

        for(ListDataListener listener : listeners.getListeners(ListDataListener.class)) {
            listener.intervalRemoved(event);
        }
    }

    public void addDataListener(ListDataListener listener) {
        listeners.add(ListDataListener.class, listener);
    }

    public void removeDataListener(ListDataListener listener) {
        listeners.remove(ListDataListener.class, listener);
    }

    @Override
    protected CollectionHandle getDelegate() {
        // Each call builds a new handle with a new DAV client, so handles are not shared between
        // operations.
        return new CollectionHandle(createDAVClient(), getLocator());
    }
}
