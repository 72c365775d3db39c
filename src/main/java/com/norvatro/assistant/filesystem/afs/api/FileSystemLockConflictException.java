package com.norvatro.assistant.filesystem.afs.api;

/**
 * Thrown if a lock could not be acquired due to an existing lock.
 *
 * @see FileSystemObject#lock(int)
 */
public class FileSystemLockConflictException extends FileSystemException {
  /**
   * The object whose existing lock blocked the request; the constructors do not check it for null.
   */
  private final FileSystemObject object;

  public FileSystemLockConflictException(String message, FileSystemObject object, Throwable cause) {
    super(message, cause);
    this.object = object;
  }

  public FileSystemLockConflictException(String message, FileSystemObject object) {
    super(message);
    this.object = object;
  }

  public FileSystemObject getObject() {
    return object;
  }
}
