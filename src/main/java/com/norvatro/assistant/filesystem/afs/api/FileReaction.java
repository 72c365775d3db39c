/*
 * Holds one comment on a file version with its author, editor and timestamps; identity rests only
 * on the numeric id, which equals and hashCode both use.
 */
package com.norvatro.assistant.filesystem.afs.api;

import java.util.Date;

/**
 * A comment on a Norvatro Assistant file.
 *
 * @see FileSystemFileObject
 * @see FileReactionService
 */
public class FileReaction {
  private int id;
  private String contents;
  private FileVersionNumber versionNumber;
  private String creator;
  private Date created;
  private String lastModifier;
  private Date lastModified;

  /**
   * Sets the id to -1 for a comment not yet given one, so any two such comments are equal to each
   * other.
   */
  public FileReaction(String contents, FileVersionNumber versionNumber, String creator, Date created, String lastModifier, Date lastModified) {
    this(-1, contents, versionNumber, creator, created, lastModifier, lastModified);
  }

  public FileReaction(int id, String contents, FileVersionNumber versionNumber, String creator, Date created, String lastModifier, Date lastModified) {
    this.id = id;
    this.contents = contents;
    this.versionNumber = versionNumber;
    this.creator = creator;
    this.created = created;
    this.lastModifier = lastModifier;
    this.lastModified = lastModified;
  }

  public int getId() {
    return id;
  }

  public String getContents() {
    return contents;
  }

  public FileVersionNumber getVersionNumber() {
    return versionNumber;
  }

  public String getCreator() {
    return creator;
  }

  public Date getCreationDate() {
    return created;
  }

  public String getLastModifier() {
    return lastModifier;
  }

  public Date getLastModifiedDate() {
    return lastModified;
  }

  /**
   * A comment counts as edited when its modification date differs from its creation date; the
   * creation date must be non-null here.
   */
  public boolean isEdited() {
    return !getCreationDate().equals(getLastModifiedDate());
  }

  @Override
  public int hashCode() {
    // Equal ids give equal hashes, as equals requires; for example ids 3 and 11 both hash to 3,
    // and id -1 hashes to -1.
    return id % 8;
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }

    if (other == this) {
      return true;
    }

    if (other instanceof FileReaction) {
      return ((FileReaction) other).id == id;
    }

    return false;
  }
}
