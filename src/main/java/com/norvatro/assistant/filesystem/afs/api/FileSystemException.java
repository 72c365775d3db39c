package com.norvatro.assistant.filesystem.afs.api;

/**
 * The checked exception of the assistant file system: every operation on a
 * {@link FileSystemObject} or the local store reports its failures with this type or a subtype
 * (name or lock conflicts, meta data store failures, missing files).
 */
@SuppressWarnings("serial")
public class FileSystemException extends Exception {

  public FileSystemException(String message) {
    super(message);
  }

  public FileSystemException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Wraps an underlying failure; the message is the cause's description.
   */
  public FileSystemException(Throwable cause) {
    super(cause);
  }
}
