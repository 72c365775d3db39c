package com.norvatro.assistant.filesystem.afs.api;

import java.util.Collection;

/**
 * Stores MetaData objects locally; store failures are MetaDataStoreException, a
 * FileSystemException subtype, so handlers for FileSystemException cover both.
 */
public interface MetaDataService {

  /**
   * Initializes the service.
   *
   * @throws MetaDataStoreException
   */
  void init() throws MetaDataStoreException;

  /**
   * Returns the meta data object corresponding to a given file.
   *
   * @param file file object
   * @return corresponding meta data object
   * @throws com.norvatro.assistant.filesystem.afs.api.FileSystemException
   *     if the file system cannot be operated
   */
  MetaData getMetaData(FileSystemFileObject file) throws FileSystemException;

  /**
   * Returns all currently stored meta data objects.
   *
   * @return list of objects
   */
  Collection<MetaData> getAllMetaData();

  /**
   * Removes an object from the store.
   *
   * @param id the files id
   */
  void removeMetaData(String id);

  /**
   * Adds a new meta data object or replaces an existing one.
   *
   * @param metaData the object to be added
   * @throws MetaDataStoreException if the file system cannot be operated
   */
  void storeMetaData(MetaData metaData) throws MetaDataStoreException;
}
