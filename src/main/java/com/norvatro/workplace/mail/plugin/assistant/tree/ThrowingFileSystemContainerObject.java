/*
 * Gives a shared placeholder container, INSTANCE, that keeps no state. No method reads its
 * arguments, so null arguments never change the outcome. hashCode, equals and toString are
 * inherited from Object and work normally, so the instance can still be kept in collections,
 * compared by identity and printed.
 */
package com.norvatro.workplace.mail.plugin.assistant.tree;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockInfo;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.security.api.Permission;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.event.ListDataListener;

/**
 * A {@link FileSystemContainerObject} implementation that throws {@link UnsupportedOperationException} on all methods.
 */
public class ThrowingFileSystemContainerObject implements FileSystemContainerObject {

  /**
   * The singleton instance of ThrowingFileSystemContainerObject.
   */
  public static final ThrowingFileSystemContainerObject INSTANCE = new ThrowingFileSystemContainerObject();

  /**
   * {@inheritDoc}
   */
  public void addDataListener(ListDataListener listener) {
    // Listener registration fails too, so code that registers listeners on every container it
    // receives cannot be given this object.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemContainerObject createContainer(final String name) throws FileSystemException {
    // No container is created, and callers get the unchecked exception rather than null.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemFileObject createFile(final String name, final CreateFileCallback callback) throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemFileObject createFile(final String name) throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void delete() throws FileSystemException {
    // The declared FileSystemException is never thrown here; only the unchecked exception is,
    // before anything could be removed.
    throw new UnsupportedOperationException();

  }

  /**
   * {@inheritDoc}
   */
  public void move(final FileSystemContainerObject newParent, final boolean overwrite) throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public boolean exists() throws FileSystemException {
    // Callers probing for existence get an exception instead of false and must catch the unchecked
    // exception.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemObject getChildByName(final String name) throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public List<FileSystemObject> getChildren() throws FileSystemException {
    // No empty list is returned either, so FileSystemContainerObjectDelegate fails when asked for
    // the children of this object.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public List<FileSystemContainerObject> getContainers() throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public String getDescription() throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public String getIdentifier() throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemLockInfo getLockInfo() throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    // Because the name is unavailable, FileSystemObjectComparator cannot order this object against
    // others.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemContainerObject getParent() {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public String getPath() {
    // A ReparentingFileSystemContainerObjectDelegate that uses this object as a non-root parent
    // reaches this method from its own getPath, hashCode and equals, and fails there.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemRootObject getRoot() {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasLockToken(String lockToken) throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasPermissions(final Permission... permissions) {
    // Permission checks fail instead of reporting false, even for an empty permissions array.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public boolean isLocked() throws FileSystemException {
    // isLocked and isLockedByCurrentUser both fail rather than answer false.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public boolean isLockedByCurrentUser() throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public FileSystemLockObject lock(int timeout) throws FileSystemException, FileSystemLockConflictException {
    // The timeout is ignored, no lock is taken, and FileSystemLockConflictException is never
    // raised.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void removeDataListener(ListDataListener listener) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    // Removing a listener fails as well, even one that was never added.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void setName(final String name) throws FileSystemException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void unlock(String lockToken) throws FileSystemException {
    // The token is ignored, so no lock state is changed.
    throw new UnsupportedOperationException();
  }

}
