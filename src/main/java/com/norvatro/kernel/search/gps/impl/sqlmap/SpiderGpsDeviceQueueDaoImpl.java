/*
 * Reads and changes queue entries through the iBATIS SQL map statements "delete", "get-all",
 * "insert" and "delete-by-alias". Each public method hands off to a package-private counterpart
 * that runs the statement. The no-argument getAll goes through the alias overload with an empty
 * set, and that overload groups the returned rows into lists keyed by each entry's alias.
 */
package com.norvatro.kernel.search.gps.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.kernel.search.gps.QueueEntry;
import com.norvatro.kernel.search.gps.SpiderGpsDevice;
import com.norvatro.kernel.search.gps.SpiderGpsDeviceQueueDao;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link SpiderGpsDeviceQueueDao}.
 * 
 * 
 */
public class SpiderGpsDeviceQueueDaoImpl extends SqlMapBaseDaoTemplate implements SpiderGpsDeviceQueueDao {

    /**
     * Constructor.
     * 
     * @param daoManager
     *            DaoManager
     */
    public SpiderGpsDeviceQueueDaoImpl(DaoManager daoManager) {
        super(daoManager, SpiderGpsDevice.class.getPackage().getName());
    }

    public void delete(QueueEntry entry) {
        originalDelete(entry);
    }

    /**
     * Original method.
     * 
     * @param entry
     */
    @SuppressWarnings("unchecked")
    void originalDelete(QueueEntry entry) {
        delete("delete", entry);
    }

    public Map<String, List<QueueEntry>> getAll() {
        return originalGetAll();
    }

    /**
     * Original method.
     */
    @SuppressWarnings("unchecked")
    Map<String, List<QueueEntry>> originalGetAll() {
        // Passes an empty set rather than null, because the overload copies the collection into an
        // ArrayList, which throws NullPointerException on null.
        return getAll(Collections.<String> emptySet());
    }

    public Map<String, List<QueueEntry>> getAll(Collection<String> includeAliases) {
        return originalGetAll(includeAliases);
    }

    /**
     * Original method.
     * 
     * @param includeAliases
     */
    @SuppressWarnings("unchecked")
    Map<String, List<QueueEntry>> originalGetAll(Collection<String> includeAliases) {
        Map<String, List<QueueEntry>> result = new HashMap<String, List<QueueEntry>>();
        // The aliases are copied into an ArrayList, and that list is the parameter object of the
        // "get-all" statement.
        List<QueueEntry> list = queryForList("get-all", new ArrayList<String>(includeAliases));
        // Rows are grouped by alias in query order, e.g. entries e1(a), e2(b), e3(a) give {a=[e1,
        // e3], b=[e2]}.
        for (QueueEntry entry : list) {
            List<QueueEntry> entryList = result.get(entry.getAlias());
            if (null == entryList) {
                entryList = new LinkedList<QueueEntry>();
                result.put(entry.getAlias(), entryList);
            }
            entryList.add(entry);
        }
        // An alias with no rows gets no key, so get returns null for it rather than an empty list;
        // no rows at all gives an empty map.
        return result;
    }

    public void insert(QueueEntry entry) {
        originalInsert(entry);
    }

    /**
     * Original method.
     * 
     * @param entry
     */
    @SuppressWarnings("unchecked")
    void originalInsert(QueueEntry entry) {
        insert("insert", entry);
    }

    public void deleteByAlias(String alias) {
        originalDeleteByAlias(alias);
    }

    /**
     * Original method.
     * 
     * @param alias
     */
    @SuppressWarnings("unchecked")
    void originalDeleteByAlias(String alias) {
        delete("delete-by-alias", alias);
    }
}
