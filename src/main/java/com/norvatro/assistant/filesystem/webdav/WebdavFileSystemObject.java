/*
 * Adapts a WebDAV resource handle, supplied by each subclass through getDelegate, to the
 * FileSystemObject API: it reads custom properties, renames and moves, locks and unlocks, deletes,
 * and answers permission checks. Each operation calls the delegate and wraps DAVException in
 * FileSystemException, and move, lock and delete turn HTTP 423 into a lock conflict. Permissions
 * are read once from the current-user-privilege-set property and cached until refresh clears them.
 * The locator is the mutable state: renaming replaces it, and getUrl, getName, getRelativePath,
 * getPath, equals and hashCode all derive from it and the parent chain.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockInfo;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.filesystem.webdav.client.DAVClientFactory;
import com.norvatro.assistant.security.SecuredSupport;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.http.FastHttpDateFormat;
import com.norvatro.util.xml.XmlUtilities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.client.AbstractResourceHandle;
import org.eclipse.webdav.client.DAVClient;
import org.eclipse.webdav.client.PropertyStatus;
import org.eclipse.webdav.client.URLTool;
import org.eclipse.webdav.dom.ActiveLock;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.dom.QualifiedNameImpl;
import org.eclipse.webdav.internal.kernel.DAVException;
import org.eclipse.webdav.internal.kernel.LockToken;
import org.eclipse.webdav.internal.kernel.SystemException;
import org.eclipse.webdav.internal.kernel.WebDAVException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DelegateType is the handle type each subclass returns from getDelegate, and every server request
 * here goes through that handle.
 */
public abstract class WebdavFileSystemObject<DelegateType extends AbstractResourceHandle>
        implements FileSystemObject {
    private static final Logger logger = Logger
            .getLogger(WebdavFileSystemObject.class);
    /**
     * Namespace of the custom id and description properties, as opposed to DAV_NS for the standard
     * privilege property.
     */
    protected static final String WIS_URI = "WIS:";
    protected static final String DAV_NS = "DAV:";

    public static QualifiedName IDENTIFIER = new QualifiedNameImpl(WIS_URI,
            "id");

    public static QualifiedName DESCRIPTION = new QualifiedNameImpl(WIS_URI,
            "description");

    /**
     * Parsed into the permission set in getSecuredSupport.
     */
    public static QualifiedName SECURITY_DISCOVERY = new QualifiedNameImpl(
            DAV_NS, "current-user-privilege-set");

    /**
     * Not final because a successful rename swaps in the locator of the new URL.
     */
    private ILocator locator;
    private final WebdavFileSystemContainerObject parent;
    /**
     * Lazily built; null means the privilege property has not been read since construction or the
     * last refresh.
     */
    private SecuredSupport securedSupport;
    private final PropertyChangeSupport propertyChangeSupport;
    private final DAVClientFactory davClientFactory;
    private String name;

    public WebdavFileSystemObject(ILocator locator,
                                  WebdavFileSystemContainerObject parent,
                                  DAVClientFactory davClientFactory) {
        this.parent = parent;
        this.locator = locator;
        this.davClientFactory = davClientFactory;
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    public String getIdentifier() throws FileSystemException {
        return getSingleTextPropertyValue(IDENTIFIER);
    }

    public String getDescription() throws FileSystemException {
        return getSingleTextPropertyValue(DESCRIPTION);
    }

    public String getName() {
        String path = getUrl();
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public FileSystemContainerObject getParent() {
        return parent;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The old name is read before the rename, and the event fires only if setNameInternal returns
     * without throwing; PropertyChangeSupport itself skips the event when old and new values are
     * equal and non-null.
     */
    public void setName(String newValue) throws FileSystemException {
        String oldValue = getName();
        setNameInternal(newValue);
        propertyChangeSupport.firePropertyChange("name", oldValue, newValue);
    }

    /**
     * Returns at once when the name is exactly unchanged; otherwise the edit permission is checked
     * before any request is sent.
     */
    private void setNameInternal(String newValue) throws FileSystemException {
        String oldValue = getName();
        if (newValue.equals(oldValue))
            return;
        getSecuredSupport().checkPermissions(
                WorkplacePermission.FILE_SYSTEM_OBJECT_PROPERTIES_EDIT);

        // A name that differs only in case is reached through a
        // UUID-suffixed intermediate name first.
        if (newValue.equalsIgnoreCase(oldValue)) {
            // Renaming "Report" to "report" first moves to "report" plus a random UUID, which no
            // longer matches the target ignoring case; this call updates the locator, then the
            // code below moves from that intermediate name to "report".
            setNameInternal(newValue + UUID.randomUUID().toString());
        }
        // The new name is checked against the parent before any move request goes to the server.
        parent.checkNameNotExists(newValue);
        String newPath = parent.getUrl() + "/" + newValue;
        try {
            URLTool.getChild(parent.getUrl(), newValue);
            ILocator newLocator = getDelegate().getDAVClient().getDAVFactory()
                    .newLocator(newPath);
            getDelegate().move(newLocator);
            // The locator changes only after the server move succeeds, so a failed move leaves
            // getUrl and getName on the old path.
            locator = newLocator;
        } catch (SystemException e) {
            // SystemException carries the underlying failure separately; initCause attaches it so
            // the wrapped exception shows the real cause.
            e.initCause(e.getWrappedException());
            throw new FileSystemException(e.getMessage(), e);
        } catch (DAVException e) {
            throw new FileSystemException(e);
        } catch (MalformedURLException e) {
            throw new FileSystemException(e);
        }
    }

    public void move(FileSystemContainerObject newParent, boolean overwrite)
            throws FileSystemException {
        // Only a WebDAV target can supply the collection handle needed below; any other container
        // gives an unchecked RuntimeException rather than FileSystemException.
        if (!WebdavFileSystemObject.class
                .isAssignableFrom(newParent.getClass())) {
            throw new RuntimeException(
                    "WebdavFileSystemObject cannot be moved to an instance of "
                            + newParent.getClass());
        }

        try {
            WebdavFileSystemObject<AbstractResourceHandle> webdavParent = WebdavFileSystemObject.class
                    .cast(newParent);
            // The destination locator is the new parent's child of the same name, so a move keeps
            // the current name; overwrite is passed through to the server request.
            getDelegate().move(
                    webdavParent.getDelegate().asCollectionHandle()
                            .getResourceHandle(getName()).getLocator(),
                    overwrite, null);
        } catch (DAVException e) {
            throw davToFsException(e);
        }
    }

    /**
     * HTTP 423 (Locked) becomes a FileSystemLockConflictException naming this object; every other
     * DAV failure becomes a plain FileSystemException.
     */
    protected FileSystemException davToFsException(DAVException e) {
        if (WebDAVException.class.isInstance(e)
                && WebDAVException.class.cast(e).getStatusCode() == 423) {
            return new FileSystemLockConflictException(e.getMessage(), this, e);
        }
        return new FileSystemException(e.getMessage(), e);
    }

    public boolean hasPermissions(Permission... permissions) {
        return getSecuredSupport().hasPermissions(permissions);
    }

    /**
     * A missing property, a 404 status or a DAVException (which is logged) all give an empty
     * permission set, and that empty set stays cached until refresh.
     */
    protected SecuredSupport getSecuredSupport() {
        if (securedSupport == null) {

            Permission[] permissions;
            try {
                PropertyStatus propertyStatus = getDelegate().getProperty(
                        SECURITY_DISCOVERY);
                if (propertyStatus == null
                        || propertyStatus.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    permissions = new Permission[] {};
                } else
                    permissions = WebdavSecurityParser
                            .parsePermissions(propertyStatus.getProperty());
            } catch (DAVException e) {
                logger.error(e, e);
                permissions = new Permission[] {};
            }
            this.securedSupport = new SecuredSupport(permissions);
        }
        return securedSupport;
    }

    /**
     * Forces the next permission check to read the privilege property again.
     */
    protected void refresh() {
        securedSupport = null;
    }

    protected abstract Permission[] getPermissions(boolean write,
                                                   boolean recursive);

    public String getUrl() {
        String path = locator.getResourceURL();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;

    }

    public String getRelativePath() {
        if (this instanceof FileSystemRootObject)
            return "";
        String rootPath = WebdavFileSystemObject.class.cast(getRoot()).getUrl();
        return getUrl().substring(rootPath.length() + 1);
    }

    /**
     * Any FileSystemObject with the same path ignoring case is equal, whatever its implementation.
     */
    public boolean equals(Object obj) {
        if (obj instanceof FileSystemObject) {
            FileSystemObject wfso = (FileSystemObject) obj;
            return wfso.getPath().equalsIgnoreCase(getPath());
        }
        return false;
    }

    /**
     * Joins names up the parent chain but leaves out the root's name, so root > docs > a.txt gives
     * "docs/a.txt" and a direct child of the root gives just its name.
     */
    public String getPath() {
        String path = "";
        if (getParent() != null
                && !FileSystemRootObject.class.isInstance(getParent())) {
            path = getParent().getPath() + "/";
        }
        return path + getName();
    }

    /**
     * Lowercasing the path keeps the hash consistent with the case-insensitive equals.
     */
    public int hashCode() {
        return getPath().toLowerCase().hashCode();
    }

    /**
     * Recurses up the parents until the root, which overrides this to return itself.
     */
    public FileSystemRootObject getRoot() {
        return getParent().getRoot();
    }

    public boolean isLocked() throws FileSystemException {
        try {
            return getDelegate().isLocked();
        } catch (SystemException e) {
            e.initCause(e.getWrappedException());
            throw new FileSystemException(e.getMessage(), e);
        } catch (DAVException e) {
            throw new FileSystemException(e);
        }
    }

    /**
     * The current user's name is compared ignoring case with the owner of the exclusive lock; with
     * no exclusive lock the answer is false.
     */
    public boolean isLockedByCurrentUser() throws FileSystemException {
        FileSystemLockInfo lockInfo = getLockInfo();
        if (lockInfo == null)
            return false;
        return ServiceLocator.getService(ApplicationContext.class).getUser()
                .getName().equalsIgnoreCase(lockInfo.getLockOwner());
    }

    /**
     * Returns info for the first non-shared lock only; shared locks are skipped, and null means
     * there is no exclusive lock.
     */
    public FileSystemLockInfo getLockInfo() throws FileSystemException {
        try {
            Enumeration lockEnum = getDelegate().getLocks();
            while (lockEnum.hasMoreElements()) {
                ActiveLock lock = (ActiveLock) lockEnum.nextElement();
                Node createdNode = XmlUtilities.searchNode(lock.getElement(),
                        "created");
                // Without a created element the lock's creation time defaults to the current time.
                Date created = new Date();
                if (createdNode != null) {
                    String createdString = XmlUtilities
                            .getNodeTextValue(createdNode);
                    created = new Date(FastHttpDateFormat.parseDate(
                            createdString, null));
                }
                if (!lock.isShared()) {
                    String owner = XmlUtilities.getNodeTextValue(lock
                            .getOwner().getElement());
                    Enumeration tokenHrefs = lock.getLockTokenHrefs();
                    List<String> tokens = new ArrayList<String>();
                    while (tokenHrefs.hasMoreElements()) {
                        tokens.add((String) tokenHrefs.nextElement());
                    }
                    // A timeout of "Second-3600" gives 3600; any other form makes the parser
                    // throw, which the catch-all below wraps.
                    int timeout = WebdavLockTimeoutParser.parseLockTimeout(lock
                            .getTimeout());
                    return new WebdavFileSystemLockInfo(created, owner,
                            timeout, tokens);
                }
            }
            return null;
        } catch (SystemException e) {
            e.initCause(e.getWrappedException());
            throw new FileSystemException(e.getMessage(), e);
        } catch (Exception e) {
            throw new FileSystemException(e.getMessage(), e);
        }
    }

    /**
     * Only tokens of the exclusive lock found by getLockInfo are searched.
     */
    public boolean hasLockToken(String lockToken) throws FileSystemException {
        if (logger.isDebugEnabled())
            logger.debug("hasLockToken for " + lockToken);
        FileSystemLockInfo lockInfo = getLockInfo();
        if (lockInfo == null)
            return false;
        return lockInfo.getTokens().contains(lockToken);
    }

    /**
     * The lock owner sent to the server is the current user's name, which isLockedByCurrentUser
     * later compares against.
     */
    public FileSystemLockObject lock(int timeout) throws FileSystemException {
        try {
            LockToken token = getDelegate()
                    .lock(
                            false,
                            "0",
                            timeout,
                            ServiceLocator.getService(ApplicationContext.class)
                                    .getUser().getName());
            // Drops the first and last character of the server token, so "<t>" becomes "t"; unlock
            // later wraps that bare string in a new LockToken.
            String tokenString = token.getToken().substring(1,
                    token.getToken().length() - 1);
            return new WebdavFileSystemLockObject(tokenString, timeout);
        } catch (SystemException e) {
            e.initCause(e.getWrappedException());
            throw new FileSystemException(e.getMessage(), e);
        } catch (DAVException e) {
            throw davToFsException(e);
        }
    }

    /**
     * Unlike lock, a 423 here is not mapped to a lock conflict.
     */
    public void unlock(String lockToken) throws FileSystemException {
        try {
            getDelegate().unlock(new LockToken(lockToken));
        } catch (SystemException e) {
            e.initCause(e.getWrappedException());
            throw new FileSystemException(e.getMessage(), e);
        } catch (DAVException e) {
            throw new FileSystemException(e.getMessage(), e);
        }
    }

    /**
     * Returns the node value of the property's first child, or null when the property is absent or
     * has no children; any exception, including a missing element, is wrapped.
     */
    protected String getSingleTextPropertyValue(QualifiedName propertyName)
            throws FileSystemException {
        try {
            PropertyStatus property = getDelegate().getProperty(propertyName);
            if (property == null)
                return null;
            NodeList childNodes = property.getProperty().getChildNodes();
            if (childNodes.getLength() > 0)
                return childNodes.item(0).getNodeValue();
            else
                return null;
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    public ILocator getLocator() {
        return locator;
    }

    /**
     * Each call asks the injected factory for a client.
     */
    protected DAVClient createDAVClient() {
        return davClientFactory.getDAVClient();
    }

    /**
     * The server delete runs only if the resource exists; for a file the local copy is also
     * removed, and its lock is released through the lock service only when the resource was
     * already gone from the server.
     */
    public void delete() throws FileSystemException {
        try {
            boolean exists = exists();
            if (exists)
                getDelegate().delete();
            if (this instanceof FileSystemFileObject) {
                FileSystemFileObject uniqueFile = Assistant
                        .getInstance().getFileSystemServiceLocator().getLocalStore().getUniqueFile((FileSystemFileObject) this);
                if (!exists)
                    Assistant.getInstance()
                            .getFileSystemServiceLocator().getLockService()
                            .unlock(uniqueFile);
                Assistant.getInstance()
                        .getFileSystemServiceLocator().getLocalStore().remove(
                        uniqueFile);
            }

            ((WebdavFileSystemContainerObject) getParent())
                    .fireChildRemoved(this);
        } catch (DAVException e) {
            // Same 423-to-lock-conflict mapping as davToFsException.
            if (e instanceof WebDAVException) {
                WebDAVException we = (WebDAVException) e;
                if (we.getStatusCode() == 423) {
                    throw new FileSystemLockConflictException(e.getMessage(),
                            this, e);
                }
            }
            throw new FileSystemException(e.getMessage(), e);
        }
    }

    public boolean exists() throws FileSystemException {
        try {
            return getDelegate().exists();
        } catch (DAVException e) {
            throw new FileSystemException(e.getMessage(), e);
        }
    }

    public abstract WebdavFileSystemObject<DelegateType> getNoCache();

    /**
     * Every server request made by this class goes through the handle returned here.
     */
    protected abstract DelegateType getDelegate();

    public String toString() {
        return getPath();
    }

}
