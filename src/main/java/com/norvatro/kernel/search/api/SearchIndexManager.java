package com.norvatro.kernel.search.api;

/**
 * Connections are per thread: calls on one thread share a connection, and other threads fetch
 * their own. A null name given to deleteIndex clears every index.
 */
public interface SearchIndexManager {

  /**
   * Deletes the search index using existing connection, or fetching a new one if none exists for current thread.
   *
   * @param aName name of class to clear index for, or <code>null</code> for all indices.
   */
  void deleteIndex(final String aName);

  /**
   * Add aObject (or update) aObject to index using existing connection, or fetching a new one if none exists for
   * current thread.
   *
   * @param aObject the object to index.
   * @throws SearchModuleException
   */
  void addOrUpdate(final Object aObject) throws SearchModuleException;

  /**
   * Remove aObject from index using existing connection, or fetching a new one if none exists for current thread.
   *
   * @param aObject the object to remove from the index.
   * @throws SearchModuleException
   */
  void remove(final Object aObject) throws SearchModuleException;
}
