/*
 * Interface for DAOs that can discard their cached data on request.
 */
package com.norvatro.services.dao;

public interface FlushCacheDao {

    public void flushCache();

}
