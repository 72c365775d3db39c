/*
 * A FileSystemException subtype that callers can catch on its own; each constructor forwards cause
 * and message unchanged to the superclass.
 */
package com.norvatro.assistant.filesystem.afs.api;

public class FileSystemCreateContainerException extends FileSystemException {
  public FileSystemCreateContainerException(Throwable cause) {
    super(cause);
  }

  public FileSystemCreateContainerException(String message, Throwable cause) {
    super(message, cause);
  }

  public FileSystemCreateContainerException(String message) {
    super(message);
  }
}
