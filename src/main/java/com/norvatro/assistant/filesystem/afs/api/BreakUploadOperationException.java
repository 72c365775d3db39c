/*
 * Adds a FileSystemException subtype that callers can catch on its own; each constructor passes
 * message and cause straight to the superclass.
 */
package com.norvatro.assistant.filesystem.afs.api;

public class BreakUploadOperationException extends FileSystemException {
  public BreakUploadOperationException(String message, Throwable cause) {
    super(message, cause);
  }

  public BreakUploadOperationException(String message) {
    super(message);
  }

  public BreakUploadOperationException(Throwable cause) {
    super(cause);
  }
}
