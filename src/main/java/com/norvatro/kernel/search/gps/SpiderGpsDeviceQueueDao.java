/*
 * iBATIS DAO for the backup queue: entries are inserted, deleted singly or by alias, and read back
 * as lists keyed by string, optionally limited to given aliases.
 */
package com.norvatro.kernel.search.gps;

import com.ibatis.dao.client.Dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface SpiderGpsDeviceQueueDao
    extends Dao
{
    void insert(QueueEntry queueEntry);

    void delete(QueueEntry queueEntry);

    Map<String, List<QueueEntry>> getAll();

    void deleteByAlias(String alias);

    Map<String, List<QueueEntry>> getAll(Collection<String> aliases);
}
