/*
 * Wraps a file object so that it reports itself as gone. exists, isLocked, isLockedByCurrentUser
 * and hasPermissions return false without asking the wrapped object. File type, metadata reads and
 * writes, identifier, path, listener registration, equals and hashCode pass straight through to
 * the wrapped object. Every other member throws UnsupportedOperationException, including content,
 * versions, reactions, lock info, description, parent, root and read-only state, so callers must
 * check exists() first. The name comes from the wrapped metadata rather than the wrapped getName.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockInfo;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class marks a {@link FileSystemFileObject} as deleted. This object wraps
 * another {@link FileSystemFileObject} (the 'original') for which operations can still be performed
 * like retrieving path, metadata, identifier or add listeners. Other operations which can change
 * the state of this file will result in an {@link UnsupportedOperationException} and are defined as:
 * 
 * addReaction
 * delete
 * getContent
 * getLastModified
 * getPublishedVersion
 * getReactions
 * getVersion
 * getVersions
 * lock
 * move
 * refreshLock
 * setContent
 * setName
 * unlock
 * 
 *
 */
public class DeletedFileSystemFileObject implements FileSystemFileObject {
	private static final Logger logger = Logger.getLogger(DeletedFileSystemFileObject.class);
	/**
	 * The wrapped object is never replaced after construction. No null check is made, so a null
	 * original makes every delegating member, getName included, throw NullPointerException.
	 */
	private final FileSystemFileObject original;
	
	public DeletedFileSystemFileObject(FileSystemFileObject original) {
		this.original = original;
	}
	
	/**
	 * Throws without touching the wrapped object, so a reaction can never be recorded against a
	 * file reported as deleted.
	 */
	@Override
	public void addReaction(FileContentVersion version, String contents) {
		throw new UnsupportedOperationException("addReaction is not supported on a non existing file.");
	}

	@Override
	public InputStream getContent(FileVersionNumber fileContentVersion) {
		throw new UnsupportedOperationException("getContent is not supported on a non existing file.");
	}

	@Override
	public FileType getFileType() {
		return original.getFileType();
	}

	/**
	 * Throws instead of returning a number, so code that sorts or formats modification times must
	 * filter deleted files out first.
	 */
	@Override
	public long getLastModified() {
		throw new UnsupportedOperationException("getLastModified is not supported on a non existing file.");
	}

	/**
	 * Delegates, so metadata stays readable; getName depends on this to build a display name.
	 */
	@Override
	public MetaData getMetaData() throws FileSystemException {
		return original.getMetaData();
	}

	@Override
	public FileContentVersion getPublishedVersion() {
		throw new UnsupportedOperationException("getPublishedVersion is not supported on a non existing file.");
	}

	@Override
	public List<FileReaction> getReactions() {
		throw new UnsupportedOperationException("getReactions is not supported on a non existing file.");
	}

	@Override
	public List<FileReaction> getReactions(FileVersionNumber version) {
		throw new UnsupportedOperationException("getReactions is not supported on a non existing file.");
	}

	@Override
	public FileContentVersion getVersion(FileVersionNumber versionNumber) {
		throw new UnsupportedOperationException("getVersion is not supported on a non existing file.");
	}

	@Override
	public List<FileContentVersion> getVersions() {
		throw new UnsupportedOperationException("getVersions is not supported on a non existing file.");
	}

	@Override
	public void refreshLock(int timeout) {
		throw new UnsupportedOperationException("refreshLock is not supported on a non existing file.");
	}

	@Override
	public void setContent(InputStream stream) {
		throw new UnsupportedOperationException("setContent is not supported on a non existing file.");
	}

	@Override
	public void setContent(InputStream stream, boolean overwrite) {
		throw new UnsupportedOperationException("setContent is not supported on a non existing file.");
	}

	/**
	 * Writes go through to the wrapped object even though content writes are refused, so metadata
	 * can still change on a deleted entry.
	 */
	@Override
	public void setMetaData(MetaData metaData) {
		original.setMetaData(metaData);

	}

	/**
	 * Listeners are registered on the wrapped object, so any events they receive come from it, not
	 * from this wrapper.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		original.addPropertyChangeListener(listener);

	}

	@Override
	public void delete() {
		throw new UnsupportedOperationException("delete is not supported on a non existing file.");
	}

	/**
	 * Returns a constant false whatever the wrapped object's state. This is the check callers
	 * should make before calling any throwing member.
	 */
	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public String getIdentifier() throws FileSystemException {
		return original.getIdentifier();
	}

	@Override
	public String getDescription() {
		throw new UnsupportedOperationException("getDescription is not supported on a non existing file.");
	}

	@Override
	public FileSystemLockInfo getLockInfo() {
		throw new UnsupportedOperationException("getLockInfo is not supported on a non existing file.");
	}

	/**
	 * Takes the display name from the wrapped metadata instead of calling the wrapped getName. If
	 * the metadata lookup throws FileSystemException, the path is logged at warn level and the
	 * fixed English text "Unable to determine name" is returned, so that exception never
	 * propagates from here.
	 */
	@Override
	public String getName() {
		try {
			return getMetaData().getDisplayName();
		} catch (FileSystemException e) {
			logger.warn("error while retrieving metadata for file: " + this.getPath());
			return "Unable to determine name";
		}
	}

	@Override
	public FileSystemContainerObject getParent() {
		throw new UnsupportedOperationException("getParent is not supported on a non existing file.");
	}

	@Override
	public String getPath() {
		return original.getPath();
	}

	@Override
	public FileSystemRootObject getRoot() {
		throw new UnsupportedOperationException("getRoot is not supported on a non existing file.");
	}

	@Override
	public boolean hasLockToken(String lockToken) {
		throw new UnsupportedOperationException("hasLockToken is not supported on a non existing file.");
	}

	/**
	 * Answers false without consulting the wrapped object, whatever its lock state.
	 */
	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public boolean isLockedByCurrentUser() {
		return false;
	}

	@Override
	public boolean isReadOnly() throws FileSystemException {
		throw new UnsupportedOperationException("isReadOnly is not supported on a non existing file.");
	}

	@Override
	public Date getReadOnlyDate() throws FileSystemException {
		throw new UnsupportedOperationException("getReadOnlyDate is not supported on a non existing file.");
	}

	@Override
	public FileSystemLockObject lock(int timeout) {
		throw new UnsupportedOperationException("lock is not supported on a non existing file.");
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		original.removePropertyChangeListener(listener);
	}

	@Override
	public void setName(String name) {
		throw new UnsupportedOperationException("setName is not supported on a non existing file.");
	}

	@Override
	public void unlock(String lockToken) {
		throw new UnsupportedOperationException("unlock is not supported on a non existing file.");
	}

	/**
	 * Denies every request, an empty permission list included, so any permission check on a
	 * deleted file fails.
	 */
	@Override
	public boolean hasPermissions(Permission... permissions) {
		return false;
	}

	@Override
	public void move(FileSystemContainerObject newParent, boolean overwrite) {
		throw new UnsupportedOperationException("move is not supported on a non existing file");
	}
	
	/**
	 * Delegates to the wrapped object, so wrapper.equals(original) holds whenever the original
	 * equals itself. hashCode below returns the wrapped value to stay consistent with this.
	 */
	@Override
	public boolean equals(Object obj) {
		return original.equals(obj);
	}

	@Override
	public int hashCode() {
		return original.hashCode();
	}
}
