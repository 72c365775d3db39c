/*
 * Keeps the client-side record of one WebDAV resource as a small XML document whose root holds one
 * child element per property. Each field caches the element it reads, so getters and setters work
 * on the live DOM and getContents returns that same tree with every change in it. A new record
 * starts with ids, name, path, lock and creation-time elements. A record loaded from a file looks
 * each element up and adds some missing ones with "0". Dirty and deleted are flags held by whether
 * an empty element exists, not by its text.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.filesystem.afs.api.AbstractMetaData;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.rmi.server.UID;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WebdavMetaData  extends AbstractMetaData {

    private final static String ROOT_NAME    = "webdav-resource";

    private final static String DISPLAY_NAME = "display-name";

    private final static String LOCK_TOKEN   = "lock-token";

    private final static String LOCK_TIME   = "lock-time";

    private final static String LOCAL_ID     = "local-id";

    private final static String REMOTE_ID    = "remote-id";

    private final static String WEBDAV_PATH  = "webdav-path";

    private final static String DELETED      = "deleted";

    private final static String DIRTY        = "dirty";

    private final static String LAST_MODIFIED = "last-modified";

    private final static String LOCAL_CREATION = "local-creation";

    private final static String OPENED       = "opened";

    private final static String LAST_OPENED_OFFICE = "last-opened-office";

    private final static String LAST_OPENED_DATE   = "last-opened-date";

    private final static String WORKING_COPY_VERSION = "working-copy-version";

    /**
     * The single DOM tree that every node field below points into.
     */
    private Document metadataDocument;

    private Node rootNode;

    private Node displayNameNode;

    private Node localIdNode;

    private Node remoteIdNode;

    private Node lockTokenNode;

    private Node lockTimeNode;

    private Node webdavPathNode;

    /**
     * Null means not dirty: the flag is the element's presence, and setDirtyValue adds or removes
     * it.
     */
    private Node dirtyNode;

    private Node deletedNode;

    private Node lastModifiedNode;

    private Node localCreationTimeNode;

    private Node openedNode;

    /**
     * Stays null until setLastOpenedOffice runs or a loaded document has the element, so its
     * getter returns null then.
     */
    private Node lastOpenedOfficeNode;

    private Node lastOpenedDateNode;

    private Node workingCopyVersionNode;

    /**
     * Only local-id, remote-id, display-name, lock-token, lock-time, webdav-path, last-modified
     * and local-creation are created here; dirty, deleted, opened, last-opened and working-copy
     * fields stay null until their setters run.
     */
    public WebdavMetaData(String webdavPath, String displayName) {
        try {
            metadataDocument = XmlUtilities.createDocument(ROOT_NAME);
            rootNode = metadataDocument.getDocumentElement();
            localIdNode = XmlUtilities.appendNewTextNode(rootNode, LOCAL_ID, createLocalId());
            // A non-zero remote id marks the record as known to the server, so it must start as
            // "0" for setRemoteId to accept the first value.
            remoteIdNode = XmlUtilities.appendNewTextNode(rootNode, REMOTE_ID, "0"); // use zero as "unset" value
            displayNameNode = XmlUtilities.appendNewTextNode(rootNode, DISPLAY_NAME, displayName);
            lockTokenNode = XmlUtilities.appendNewTextNode(rootNode, LOCK_TOKEN, "");
            // An empty lock time reads back as 0 through getLockTime.
            lockTimeNode = XmlUtilities.appendNewTextNode(rootNode, LOCK_TIME, "");
            webdavPathNode = XmlUtilities.appendNewTextNode(rootNode, WEBDAV_PATH, webdavPath);
            lastModifiedNode = XmlUtilities.appendNewTextNode(rootNode, LAST_MODIFIED, "");
            // The creation time is milliseconds since the epoch when this object is built, read
            // back by getLocalCreationTime.
            localCreationTimeNode = XmlUtilities.appendNewTextNode(rootNode, LOCAL_CREATION, "" + System.currentTimeMillis());
        } catch (Exception e) {
            // Any failure while building the DOM becomes unchecked, so callers of this constructor
            // never handle a checked exception.
            throw new RuntimeException("Failed to construct meta-data", e);
        }
    }

    private String createLocalId() {
        // Turns each '-' into 'U' and each ':' into '_' in the UID text, so "a:b-c" becomes
        // "a_bUc".
        return new UID().toString().replace('-', 'U').replace(':', '_');
    }

    /**
     * Constructs a meta-data object from an already existing meta-data document.
     * @param metaFile The meta-data file, which contains xml
     * @throws Exception if anything goes wrong.
     */
    /* pp */ WebdavMetaData(File metaFile) throws Exception {
        // Elements not found by searchNode leave their field null, which the getters below allow
        // for one by one.
        metadataDocument = XMLParser.parse(metaFile);
        rootNode = metadataDocument.getDocumentElement();
        displayNameNode = XmlUtilities.searchNode(rootNode, DISPLAY_NAME);
        localIdNode = XmlUtilities.searchNode(rootNode, LOCAL_ID);
        remoteIdNode = XmlUtilities.searchNode(rootNode, REMOTE_ID);
        if (remoteIdNode == null) {
            // Older files without remote-id get the "0" unset marker, so getRemoteId returns null
            // and setRemoteId still works.
            remoteIdNode = XmlUtilities.appendNewTextNode(rootNode, REMOTE_ID, "0");
        }
        lockTokenNode = XmlUtilities.searchNode(rootNode, LOCK_TOKEN);
        lockTimeNode = XmlUtilities.searchNode(rootNode, LOCK_TIME);
        if (lockTimeNode == null) {
          // Written as "0" here but as "" in the other constructor; getLockTime reads both as 0.
          lockTimeNode = XmlUtilities.appendNewTextNode(rootNode, LOCK_TIME, "0");
        }
        webdavPathNode = XmlUtilities.searchNode(rootNode, WEBDAV_PATH);
        deletedNode = XmlUtilities.searchNode(rootNode, DELETED);
        dirtyNode = XmlUtilities.searchNode(rootNode, DIRTY);
        lastModifiedNode = XmlUtilities.searchNode(rootNode, LAST_MODIFIED);
        localCreationTimeNode = XmlUtilities.searchNode(rootNode, LOCAL_CREATION);
        if (localCreationTimeNode == null) {
            // for legacy documents without a creation time
            localCreationTimeNode = XmlUtilities.appendNewTextNode(rootNode, LOCAL_CREATION, "0");
        }
        openedNode = XmlUtilities.searchNode(rootNode, OPENED);
        lastOpenedOfficeNode = XmlUtilities.searchNode(rootNode, LAST_OPENED_OFFICE);
        lastOpenedDateNode = XmlUtilities.searchNode(rootNode, LAST_OPENED_DATE);
        workingCopyVersionNode = XmlUtilities.searchNode(rootNode, WORKING_COPY_VERSION);

    }

    public String getLocalId() {
        return XmlUtilities.getNodeTextValue(localIdNode);
    }

    /**
     * Returns null while the stored text is "0", so callers can't tell an unset id from a real id
     * of "0".
     */
    public String getRemoteId() {
        String remoteIdString =  XmlUtilities.getNodeTextValue(remoteIdNode);
        if("0".equals(remoteIdString)) {
            return null;
        }
        return remoteIdString;
    }

    public void setRemoteId(String identifier) {
        // The id is write-once: with "0" stored, setRemoteId("abc") succeeds, and any later call
        // throws and names both values.
        if (getRemoteId() != null) throw new IllegalStateException("remote identifier may be set only once [current value: " + getRemoteId() + ", new value: " + identifier + "]");
        XmlUtilities.setNodeTextValue(remoteIdNode, identifier);
    }

    public String getDisplayName() {
        return XmlUtilities.getNodeTextValue(displayNameNode);
    }

    public void setDisplayName(String name) {
        XmlUtilities.setNodeTextValue(displayNameNode, name);
    }

    /**
     * Returns "" when a loaded document has no lock-token element or the element has no text, so
     * callers never get null.
     */
    public String getLockToken() {

        if (lockTokenNode == null) {
            return "";
        }

        String value = XmlUtilities.getNodeTextValue(lockTokenNode);

        if (value == null) {
            return "";
        }

        return value;
    }

    protected void setLockTimeValue(long lockTime) {
        XmlUtilities.setNodeTextValue(lockTimeNode, "" + lockTime);
    }

    protected void setLockTokenValue(String token) {
        // Uses the root-based form and keeps the returned node, so the field becomes usable even
        // when a loaded document had no lock-token element.
        lockTokenNode = XmlUtilities.setNodeTextValue(rootNode, LOCK_TOKEN, token);
    }

    public long getLockTime() {
        String value = XmlUtilities.getNodeTextValue(lockTimeNode);
        if (value == null || value.equals("")) {
          return 0;
        }
        // Throws NumberFormatException if the stored text is not a whole number.
        return Long.parseLong(value);
    }


    public String getPath() {
        return XmlUtilities.getNodeTextValue(webdavPathNode);
    }

    public void setPath(String path) {
        XmlUtilities.setNodeTextValue(webdavPathNode, path);
    }

    public boolean isDirty() {
        return dirtyNode != null;
    }

    protected void setDirtyValue(boolean dirty) {
        // Changes the DOM only when the state changes, so repeated calls never add a second dirty
        // element or remove a missing one.
        if (dirty && !isDirty()) {
            dirtyNode = rootNode.appendChild(metadataDocument.createElement(DIRTY));
        } else if (!dirty && isDirty()) {
            dirtyNode.getParentNode().removeChild(dirtyNode);
            dirtyNode = null;
        }
    }

    public boolean isDeleted() {
        return deletedNode != null;
    }

    public void setDeleted() {
        // Deletion is one-way; no method removes the element once it is added.
        if (isDeleted()) return;
        deletedNode = rootNode.appendChild(metadataDocument.createElement(DELETED));
    }


    public long getLastModified() {
        // A loaded document may have no last-modified element, and a new one stores "", and both
        // read as 0.
        if (lastModifiedNode == null) {
            return 0;
        }
        String value = XmlUtilities.getNodeTextValue(lastModifiedNode);
        if (value == null || value.equals("")) {
            return 0;
        }
        return Long.parseLong(value);
    }

    public void setLastModified(long timestamp){
        lastModifiedNode = XmlUtilities.setNodeTextValue(rootNode, LAST_MODIFIED, Long.toString(timestamp));
    }

    public long getLocalCreationTime() {
        // A new record holds the build time and an older file gets "0", so this returns 0 for
        // legacy records.
        return Long.valueOf(XmlUtilities.getNodeTextValue(localCreationTimeNode));
    }

    protected void setOfficeId(String officeId) {
        // A non-null id writes the opened element; null removes it, so getOfficeId returns null
        // until an id is set again.
        if (officeId != null) {
            openedNode = XmlUtilities.setNodeTextValue(rootNode, OPENED, officeId);
        } else if (openedNode != null) {
            openedNode.getParentNode().removeChild(openedNode);
            openedNode = null;
        }
    }

    protected void setLastOpened(long date) {
            lastOpenedDateNode = XmlUtilities.setNodeTextValue(rootNode, LAST_OPENED_DATE, Long.toString(date));
    }

    protected void setLastOpenedOffice(String officeId) {
            lastOpenedOfficeNode = XmlUtilities.setNodeTextValue(rootNode, LAST_OPENED_OFFICE, officeId);
    }

    public String getOfficeId() {
        if (openedNode == null) {
            return null;
        } else {
            return XmlUtilities.getNodeTextValue(openedNode);
        }
    }

    public long getLastOpened() {
        if (lastOpenedDateNode == null) {
            return 0;
        } else {
            // Throws NumberFormatException if the element holds text that is not a number.
            return Long.valueOf(XmlUtilities.getNodeTextValue(lastOpenedDateNode));
        }
    }

    public String getLastOpenedOffice() {
        if (lastOpenedOfficeNode == null) {
            return null;
        } else {
            return XmlUtilities.getNodeTextValue(lastOpenedOfficeNode);
        }
    }

    public Document getContents() {
        return metadataDocument;
    }

    public FileVersionNumber getWorkingCopyVersionNumber() {
        if (workingCopyVersionNode == null) return null;
        final String versionStr = XmlUtilities.getNodeTextValue(workingCopyVersionNode);
        // An absent or empty element both return null rather than a parsed version.
        if (versionStr == null || versionStr.length() == 0) return null;
        return FileVersionNumber.parseFileVersionNumber(versionStr);
    }

    public void setWorkingCopyVersionNumber(FileVersionNumber versionNumber) {
        // A null versionNumber throws NullPointerException before the document is touched.
        workingCopyVersionNode = XmlUtilities.setNodeTextValue(rootNode, WORKING_COPY_VERSION, versionNumber.getStringRepr());
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Metadata: [");
        sb.append("DisplayName: " + getDisplayName() + ", ");
        sb.append("LockToken: " + getLockToken() + ", ");
        sb.append("WebdavPath: " + getPath() + ", ");
        sb.append("WorkingCopy: " + getWorkingCopyVersionNumber() + ", ");
        sb.append("LocalId: " + getLocalId() + "]");
        return sb.toString();
    }

    /**
     * Two records are equal when their WebDAV paths are equal, even if their local ids differ;
     * hashCode uses the same path so the two stay consistent.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof WebdavMetaData)) return false;
        final WebdavMetaData metaData = (WebdavMetaData)obj;
        return getPath().equals(metaData.getPath());
    }

    public int hashCode() {
        return getPath().hashCode();
    }
}
