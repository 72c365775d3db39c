package com.norvatro.kernel.search.gps.api;

/**
 * Supplies the objects the search index stores, either by id or in bulk.
 */
public interface SpiderEntityProvider {

  /**
   * @param aId database id to instantiate.
   * @return instance of class that'll be indexed.
   */
  Object get(final int aId);


  /**
   *
   * @return all entities from db
   */
  Iterable<?> getAll();
}
