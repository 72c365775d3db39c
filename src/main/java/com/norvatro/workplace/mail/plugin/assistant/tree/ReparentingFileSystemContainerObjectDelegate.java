package com.norvatro.workplace.mail.plugin.assistant.tree;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link FileSystemContainerObject} delegate that reparents its delegee.
 */
public class ReparentingFileSystemContainerObjectDelegate extends FileSystemContainerObjectDelegate {

  /**
   * The new parent.
   */
  private final FileSystemContainerObject parent;

  /**
   * Creates new instance of ReparentingFileSystemContainerObjectDelegate.
   * 
   * @param delegee
   *          The delegee whose parent is set in place of the original one.
   * @param parent
   *          The new parent for <code>delegee</code>.
   */
  public ReparentingFileSystemContainerObjectDelegate(final FileSystemContainerObject delegee, final FileSystemContainerObject parent) {
    super(delegee);
    this.parent = parent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FileSystemContainerObject getParent() {
    // Returns the parent given at construction, never the delegee's own parent.
    return parent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FileSystemObject getChildByName(final String name) throws FileSystemException {
    // Only containers are searched, not files. The first case-insensitive match wins, and it comes
    // back wrapped with this as parent; null if nothing matches.
    List<FileSystemContainerObject> containers = getContainers();
    for (FileSystemContainerObject container : containers) {
      if (name.equalsIgnoreCase(container.getName())) {
        return container;
      }
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<FileSystemContainerObject> getContainers() throws FileSystemException {
    List<FileSystemContainerObject> containers = new ArrayList<FileSystemContainerObject>();

    // Each call builds new wrappers around the sorted containers, with this as their parent, so
    // getParent and getPath keep following the reparented chain.
    for (FileSystemContainerObject container : super.getContainers()) {
      containers.add(new ReparentingFileSystemContainerObjectDelegate(container, this));
    }
    return containers;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FileSystemContainerObject createContainer(final String name) throws FileSystemException {
    // Wrapped the same way as getContainers, so a new container also reports this as its parent.
    return new ReparentingFileSystemContainerObjectDelegate(super.createContainer(name), this);
  }

  @Override
  public String getPath() {
    String path = getName();
    // The path stops below a root object: a container under the root is just its name, otherwise
    // parent path "Docs" and name "Mail" give "Docs/Mail". A null parent throws
    // NullPointerException here.
    if (!(parent instanceof FileSystemRootObject)) {
      path = parent.getPath() + "/" + path;
    }
    return path;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Walks the whole parent chain on each call; for path "Docs/Mail" the result is 31
    // + "docs/mail".hashCode().
    result = prime * result + getPath().toLowerCase().hashCode();
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof ReparentingFileSystemContainerObjectDelegate) {
      // Only the paths are compared, ignoring case; the delegees are not.
      return getPath().equalsIgnoreCase(((ReparentingFileSystemContainerObjectDelegate) obj).getPath());
    }
    return false;
  }
}
