/*
 * Reads queued search documents through an iBATIS SQL map. The constructor hands the base template
 * the package name of the DAO interface, and get runs the "get-all" statement with the requested
 * document types as its parameter list.
 */
package com.norvatro.plugins.searchengine.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.searchengine.DocumentQueueDao;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.util.CollectionsUtil;

import java.util.List;

public class DocumentQueueDaoImpl extends SqlMapBaseDaoTemplate<DocumentQueueDao.TypeIdTuple>
 implements  DocumentQueueDao {

    public DocumentQueueDaoImpl(DaoManager entityManager) {
        super(entityManager, DocumentQueueDao.class.getPackage().getName());
    }

    public void delete(final TypeIdTuple tuple) {
      
    }

    public List<TypeIdTuple> get(final int... types) {
        // An empty types array is rejected before any query runs.
        if (types.length == 0)
          throw new IllegalArgumentException("types");
        
        List params = CollectionsUtil.asList(types);
        return queryForList("get-all",
            params);
    }

}
