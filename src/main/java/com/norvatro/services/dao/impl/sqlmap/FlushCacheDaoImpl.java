/*
 * Clears the SQL map data caches through the DAO's SQL map executor when that executor is an
 * ExtendedSqlMapClient, and otherwise only logs a warning naming the executor's class.
 */
package com.norvatro.services.dao.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.ibatis.dao.client.template.SqlMapDaoTemplate;
import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.norvatro.services.dao.FlushCacheDao;

import org.apache.log4j.Logger;

/**
 * This class implements the DAO that flushes the sqlmaps caches.
 */
public class FlushCacheDaoImpl extends SqlMapBaseDaoTemplate<Object> implements FlushCacheDao {

    private static final Logger logger = Logger.getLogger(FlushCacheDaoImpl.class);

    /**
     * Creates a new <code>FlushCacheDaoImpl</code> instance.
     *
     * @param daoManager The sqlmap DAO manager.
     */
    public FlushCacheDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    /**
     * {@inheritDoc}
     */
    public void flushCache() {
        SqlMapExecutor executor = getSqlMapExecutor();
        // The data cache flush is reached only through the extended client, so other executor
        // types are left untouched.
        if (executor instanceof ExtendedSqlMapClient) {
            ((ExtendedSqlMapClient)executor).flushDataCache();
            if (logger.isDebugEnabled()) logger.debug("Successfully flushed SQLMaps caches");
        } else {
            // No exception is raised here, so the method returns normally and the skipped flush
            // shows only in the log.
            logger.warn("Could not flush SQLMaps caches, expected instance of ExtendedSqlMapClient, but got " + executor.getClass().getName());
        }
    }

}
