package com.norvatro.assistant.filesystem.afs.api;

import org.w3c.dom.Document;

/**
 * Contains additional information on a file managed by {@link FileSystemFileObject}.
 */
public interface MetaData {

  /**
   * Returns the file's identifier on the remote file system.
   */
  String getRemoteId();

  void setRemoteId(String remoteId);

  /**
   * Returns the file's identifier on the local file system.
   */
  String getLocalId();

  /**
   * Returns a display name in the local file.
   */
  String getDisplayName();

  void setDisplayName(String displayName);

  /**
   * The lock token assigned to this file or an empty String if there is none.
   */
  String getLockToken();

  /**
   * Returns whether the file is locked by Norvatro Assistant.
   */
  boolean isLocalLocked();

  /**
   * Sets the file's lock token locally.
   * The lock time is set to current system time.
   */
  void setLockToken(String lockToken);

  /**
   * Returns the last time a lock was assigned to this file.
   */
  long getLockTime();

  /**
   * Returns whether the file is deleted.
   */
  boolean isDeleted();

  /**
   * Marks this meta data and its corresponding file as deleted.
   */
  void setDeleted();

  /**
   * Returns this object's contents encoded as document.
   */
  Document getContents();

  /**
   * Returns whether the associated file has changes that have not yet been uploaded.
   */
  boolean isDirty();

  /**
   * Sets this object's dirty flag.
   */
  void setDirty(boolean dirty);

  /**
   * Sets the date the corresponding file was modified.
   */
  void setLastModified(long time);

  /**
   * Returns the date indicating when this object was modified.
   */
  long getLastModified();

  /**
   * Returns the time this meta data was actually created locally.
   */
  long getLocalCreationTime();

  /**
   * Marks the corresponding file object as being opened.
   *
   * @param officeId id of the application that opened it
   */
  void markOpened(String officeId);

  /**
   * Notifies the meta data instance that the corresponding file was closed.
   */
  void markClosed();

  /**
   * Returns the id of the application that has currently opened the file, or <code>null</code> if it is not opened.
   *
   * @return an office's qualified name
   */
  String getOfficeId();

  /**
   * In AbstractMetaData this is true once a last opened office is set or the last opened time is
   * positive.
   */
  boolean isEverOpened();

  /**
   * In AbstractMetaData this is the millisecond time of the last markOpened call; a value of 0 or
   * less counts as never opened.
   */
  long getLastOpened();

  /**
   * In AbstractMetaData markClosed clears only the office id, so this value stays set after
   * closing.
   */
  String getLastOpenedOffice();

  FileVersionNumber getWorkingCopyVersionNumber();

  void setWorkingCopyVersionNumber(FileVersionNumber fileVersion);

  /**
   * Returns the path of the file.
   */
  String getPath();
}
