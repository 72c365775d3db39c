package com.norvatro.assistant.filesystem.afs.api;

/**
 * This exception type is thrown by any operation that accesses the locally stored meta data of the file system.
 */
@SuppressWarnings("serial")
public class MetaDataStoreException extends FileSystemException {

  public MetaDataStoreException(String message, Throwable cause) {
    super(message, cause);
  }

  public MetaDataStoreException(String message) {
    super(message);
  }

  /**
   * Used to wrap an underlying failure when no separate message is given.
   */
  public MetaDataStoreException(Throwable cause) {
    super(cause);
  }

}
