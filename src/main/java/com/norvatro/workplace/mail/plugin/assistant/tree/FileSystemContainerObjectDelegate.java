/*
 * Wraps another container object and forwards almost every call to it unchanged. The exceptions
 * are getChildren and getContainers, which sort the list the wrapped object returns by name,
 * ignoring case, using FileSystemObjectComparator. Objects handed back by the wrapped container
 * are returned unwrapped, so only this object's own listings are sorted. A subclass can override
 * single calls while inheriting the forwarding and sorting for the rest.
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
import java.util.Collections;
import java.util.List;

import javax.swing.event.ListDataListener;

public class FileSystemContainerObjectDelegate implements FileSystemContainerObject {

  /**
   * The comparator holds no state; one instance per wrapper serves both sorting methods.
   */
  private final FileSystemObjectComparator childComparator;
  private final FileSystemContainerObject delegee;
  
  public FileSystemContainerObjectDelegate(final FileSystemContainerObject delegee) {
    this.delegee = delegee;
    childComparator = new FileSystemObjectComparator();
  }
  
  public void addDataListener(ListDataListener listener) {
    delegee.addDataListener(listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    delegee.addPropertyChangeListener(listener);
  }

  public FileSystemContainerObject createContainer(String name) throws FileSystemException {
    // The new container comes back unwrapped, so its own listings are not sorted by this class.
    // The reparenting subclass overrides this to wrap the result.
    return delegee.createContainer(name);
  }

  public FileSystemFileObject createFile(String name, CreateFileCallback callback) throws FileSystemException {
    return delegee.createFile(name, callback);
  }

  public FileSystemFileObject createFile(String name) throws FileSystemException {
    return delegee.createFile(name);
  }

  public void delete() throws FileSystemException {
    delegee.delete();
  }

  public void move(final FileSystemContainerObject newParent, final boolean overwrite) throws FileSystemException {
    delegee.move(newParent, overwrite);
  }

  public boolean exists() throws FileSystemException {
    return delegee.exists();
  }

  public FileSystemObject getChildByName(String name) throws FileSystemException {
    // A lookup by name goes straight to the delegee and is not affected by the sort order.
    return delegee.getChildByName(name);
  }

  public List<FileSystemObject> getChildren() throws FileSystemException {
    // sorted by name, ignoring case
    final List<FileSystemObject> children = delegee.getChildren();
    // The sort works in place on the list object the delegee returned, and no copy is made here.
    // Collections.sort is stable, so names that differ only in case keep the delegee's order. For
    // example, beta, Alpha, alpha becomes Alpha, alpha, beta.
    Collections.sort(children, childComparator);
    return children;
  }

  public List<FileSystemContainerObject> getContainers() throws FileSystemException {
    final List<FileSystemContainerObject> containers = delegee.getContainers();
    // Containers use the same comparator, so they appear in the same relative order as in
    // getChildren.
    Collections.sort(containers, childComparator);
    return containers;
  }

  public String getDescription() throws FileSystemException {
    return delegee.getDescription();
  }

  public String getIdentifier() throws FileSystemException {
    return delegee.getIdentifier();
  }

  public FileSystemLockInfo getLockInfo() throws FileSystemException {
    return delegee.getLockInfo();
  }

  public String getName() {
    return delegee.getName();
  }

  public FileSystemContainerObject getParent() {
    // The parent is the delegee's own parent and is not wrapped in a sorting delegate.
    return delegee.getParent();
  }

  public String getPath() {
    return delegee.getPath();
  }

  public FileSystemRootObject getRoot() {
    return delegee.getRoot();
  }

  public boolean hasLockToken(String lockToken) throws FileSystemException {
    return delegee.hasLockToken(lockToken);
  }

  public boolean hasPermissions(Permission... permissions) {
    return delegee.hasPermissions(permissions);
  }

  public boolean isLocked() throws FileSystemException {
    return delegee.isLocked();
  }

  public boolean isLockedByCurrentUser() throws FileSystemException {
    return delegee.isLockedByCurrentUser();
  }

  public FileSystemLockObject lock(int timeout) throws FileSystemException, FileSystemLockConflictException {
    return delegee.lock(timeout);
  }

  public void removeDataListener(ListDataListener listener) {
    delegee.removeDataListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    delegee.removePropertyChangeListener(listener);
  }

  public void setName(String name) throws FileSystemException {
    delegee.setName(name);
  }

  public void unlock(String lockToken) throws FileSystemException {
    delegee.unlock(lockToken);
  }

  @Override
  public int hashCode() {
    // A wrapper has the same hash code as the object it wraps.
    return delegee.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // The argument is passed to the delegee as is, so the result is whatever the delegee's equals
    // says about obj.
    return delegee.equals(obj);
  }

  @Override
  public String toString() {
    return delegee.toString();
  }
  
}
