package com.norvatro.assistant.filesystem.afs.api;

import com.norvatro.util.EqualsHelper;

import java.util.Date;

/**
 * One version of a file's content as the server lists it: its number, the display name of its
 * creator, when it was created, whether it is the published version and its size in bytes.
 *
 * @see FileSystemFileObject#getVersions()
 */
public class FileContentVersion implements Cloneable {
  private final FileVersionNumber number;
  private final String creator;
  private final Date creationDate;
  private final boolean published;
  private final long size;

  public FileContentVersion(FileVersionNumber number, String creator, Date creationDate, boolean published, long size) {
    this.number = number;
    this.creator = creator;
    // Own copy, so a caller changing its Date afterwards does not change this version.
    this.creationDate = creationDate == null ? null : new Date(creationDate.getTime());
    this.published = published;
    this.size = size;
  }

  public FileVersionNumber getNumber() {
    return number;
  }

  public String getCreator() {
    return creator;
  }

  public Date getCreationDate() {
    return creationDate == null ? null : new Date(creationDate.getTime());
  }

  public boolean isPublished() {
    return published;
  }

  public long getSize() {
    return size;
  }

  /**
   * A copy with the same values; used where a version serves as (part of) a cache key.
   */
  @Override
  public FileContentVersion clone() {
    return new FileContentVersion(number, creator, creationDate, published, size);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((number == null) ? 0 : number.hashCode());
    result = prime * result + ((creator == null) ? 0 : creator.hashCode());
    result = prime * result + ((creationDate == null) ? 0 : creationDate.hashCode());
    result = prime * result + (published ? 1231 : 1237);
    result = prime * result + (int) (size ^ (size >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FileContentVersion)) {
      return false;
    }
    FileContentVersion other = (FileContentVersion) obj;
    return EqualsHelper.equals(number, other.number) && EqualsHelper.equals(creator, other.creator)
        && EqualsHelper.equals(creationDate, other.creationDate) && published == other.published && size == other.size;
  }

  @Override
  public String toString() {
    return number + " (" + creator + ", " + creationDate + (published ? ", published" : "") + ")";
  }
}
