package com.norvatro.assistant.filesystem.afs.api;

/**
 * Thrown during operations that involve providing or changing a name, if the resulting name would already exist in the target container.
 */
public class FileSystemNameConflictException extends FileSystemException {
  /**
   * Subtype of FileSystemException, so generic handlers still catch name conflicts unless they
   * check for this type.
   */
  public FileSystemNameConflictException(Throwable cause) {
    super(cause);
  }

  public FileSystemNameConflictException(String message, Throwable cause) {
    super(message, cause);
  }

  public FileSystemNameConflictException(String message) {
    super(message);
  }
}
