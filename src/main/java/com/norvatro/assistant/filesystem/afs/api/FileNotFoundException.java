package com.norvatro.assistant.filesystem.afs.api;

/**
 * Thrown when a file the caller names (for instance by its stored meta data) does not exist on
 * the server. Unlike {@link java.io.FileNotFoundException} it is a {@link FileSystemException}, so
 * generic file system handlers catch it too.
 */
@SuppressWarnings("serial")
public class FileNotFoundException extends FileSystemException {

  public FileNotFoundException(String message) {
    super(message);
  }

  public FileNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}
