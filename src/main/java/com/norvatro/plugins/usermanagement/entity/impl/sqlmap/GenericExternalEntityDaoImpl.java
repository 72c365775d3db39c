/*
 * Adds lookups of entities by an external key scoped to a synchronizer descriptor. Both exists and
 * get build the same two-entry argument map. get resolves the key to an internal id and then
 * reuses the inherited id-based lookup, so the parent's type dispatch still picks the concrete
 * DAO.
 */
package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.GenericExternalEntityDao;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;

public class GenericExternalEntityDaoImpl extends GenericEntityDaoImpl implements GenericExternalEntityDao {
    public GenericExternalEntityDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    public boolean exists(EntitySynchronizerDescriptor descriptor, String externalKey) {
        DaoArgMap args = createArgs(descriptor, externalKey);
        return queryForObject(Boolean.class, "existsExternal", args);
    }

    public ExternalEntity get(EntitySynchronizerDescriptor descriptor, String externalKey) {
        DaoArgMap args = createArgs(descriptor, externalKey);
        Integer id = queryForObject(Integer.class, "getIdByExternalId", args);
        if(id == null) {
            return null;
        }

        // The cast requires the entity found for an external key to implement ExternalEntity;
        // otherwise a ClassCastException is thrown.
        return (ExternalEntity) get(id);
    }

    private static DaoArgMap createArgs(EntitySynchronizerDescriptor descriptor, String externalKey) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("synchronizerDescriptor", descriptor);
        args.put("externalKey", externalKey);
        return args;
    }
}
