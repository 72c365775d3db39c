/*
 * Holds one version of a file's content: the file, its version number, a deleted flag, a size, and
 * creator and modifier data. The two-argument constructor fixes the identity fields. Content,
 * predecessor and published state are not stored; each call fetches them from the versioned
 * content storage, reached through IFileFactory via ServiceLocator. Equality and hashing use only
 * the file and the version number.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.impl;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;

import java.io.InputStream;
import java.util.Date;

public class FileContentVersion
  implements IFileContentVersion
{
  private IFile file;
  private FileVersionNumber number;
  private boolean deleted;
  /**
   * Stays -1 until setSize is called; it is package-private, so code in this package can also fill
   * it directly.
   */
  long size = -1;

  /**
   * These four fields have no setters here and are package-private, so only code in this package
   * can fill them; until then their getters return null.
   */
  User creator;
  Date creationDate;
  User lastModifier;
  Date lastModificationDate;

  /**
   * Leaves file and number null, so isInitial, toString and hashCode throw NullPointerException
   * until those fields are assigned.
   */
  public FileContentVersion()
  {
  }

  public FileContentVersion(IFile file, FileVersionNumber number)
  {
    this.file = file;
    this.number = number;
    this.deleted = false;
  }

  public InputStream getContents() throws FileContentStoreException
  {
    return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getContents(this);
  }

  public long getSize()
  {
    return this.size;
  }

  public void setSize(long size)
    throws IllegalStateException
  {
    this.size = size;
  }

  public boolean isInitial()
  {
    return this.number.equals(FileVersionNumber.INITIAL_VERSION_NUMBER);
  }

  public boolean isPublished()
  {
    // The published version is looked up afresh on each call and compared by version number only;
    // a file with no published version gives false.
    IFileContentVersion published = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getPublishedVersion(this.file);
    if (published == null) return false;
    return this.number.equals(published.getVersionNumber());
  }

  public boolean isDeleted()
  {
    return this.deleted;
  }

  public FileVersionNumber getVersionNumber()
  {
    return this.number;
  }

  public IFileContentVersion getPredecessor()
  {
    return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getPredecessor(this);
  }

  public IFile getFile()
  {
    return this.file;
  }

  public Entity getCreator()
  {
    return this.creator;
  }

  public Date getCreationDate()
  {
    return this.creationDate;
  }

  public Entity getLastModifier()
  {
    return this.lastModifier;
  }

  public Date getLastModifiedDate()
  {
    return this.lastModificationDate;
  }

  public String toString()
  {
    return "Content version " + this.number.toString() + (this.deleted ? " (deleted)" : "") + " of file " + this.file.getId();
  }

  public int hashCode()
  {
    // Sums the two hashes, which agrees with equals because equals compares exactly these two
    // fields.
    return this.file.hashCode() + this.number.hashCode();
  }

  public boolean equals(Object other)
  {
    if (other == this) return true;
    // Only FileContentVersion instances can be equal, so another IFileContentVersion
    // implementation with the same file and number is not.
    if ((other == null) || (!(other instanceof FileContentVersion))) return false;
    FileContentVersion otherVersion = (FileContentVersion)other;
    return (this.file.equals(otherVersion.file)) && (this.number.equals(otherVersion.number));
  }
}
