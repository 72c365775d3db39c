package com.norvatro.assistant.filesystem.afs.api;

import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * Abstract representation of a file system object.
 * A file object is a file system object that represents a file.
 */
public interface FileSystemFileObject extends FileSystemObject {
  /**
   * Returns the file type corresponding to this file.
   *
   * @return file type
   */
  FileType getFileType();

  /**
   * Returns the metadata object corresponding to this file.
   */
  @Deprecated
  MetaData getMetaData() throws FileSystemException;

  /**
   * Reads the content of the given version of this file.
   *
   * @return input stream that reads file content
   */
  InputStream getContent(FileVersionNumber version) throws FileSystemException;

  /**
   * Replaces this file's content.
   * This overwrites any previous content.
   *
   * @param content input stream with the new file's content
   */
  void setContent(InputStream content) throws FileSystemException;

  /**
   * Replaces this file's content.
   * This overwrites any previous content.
   *
   * @param content          input stream with the new file's content
   * @param publishNewestRev determines whether to publish the newest revision of the file
   */
  void setContent(InputStream content, boolean publishNewestRev) throws FileSystemException;

  /**
   * Returns all versions of a file.
   */
  List<FileContentVersion> getVersions() throws FileSystemException;

  /**
   * Retrieve a single version by its version number.
   */
  FileContentVersion getVersion(FileVersionNumber versionNumber) throws FileSystemException;

  /**
   * Returns the published file version.
   */
  FileContentVersion getPublishedVersion() throws FileSystemException;

  /**
   * Returns all comments of this file.
   */
  List<FileReaction> getReactions() throws FileSystemException;

  /**
   * Returns all comments of a given file version.
   */
  List<FileReaction> getReactions(FileVersionNumber versionNumber) throws FileSystemException;

  /**
   * Create a comment on a concrete version of this file.
   *
   * @throws com.norvatro.assistant.filesystem.afs.api.FileSystemException
   *          if the comment could not be created
   */
  void addReaction(FileContentVersion version, String contents) throws FileSystemException;

  /**
   * Refresh the lock token by re-locking, using same token if there was one.
   */
  void refreshLock(int timeout) throws FileSystemException, FileSystemLockConflictException;

  /**
   * Set new meta data on this file.
   */
  void setMetaData(MetaData metaData);

  /**
   * Getter for the last modified date of this file
   *
   * @return the last modified date
   * @throws FileSystemException in case of a general error
   */
  long getLastModified() throws FileSystemException;

  /**
   * Checks if the file is read-only.
   *
   * @return true if this file is read-only
   * @throws FileSystemException
   */
  boolean isReadOnly() throws FileSystemException;

  /**
   * Getter for the date of the last read-only state change
   *
   * @return the date of the last read-only change
   * @throws FileSystemException in case of a general error
   */
  Date getReadOnlyDate() throws FileSystemException;
}
