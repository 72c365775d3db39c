/*
 * Stores synchronization markers through iBATIS SQL maps. Calls pass a statement name together
 * with either the descriptor alone or a map of the descriptor and the key.
 */
package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizationMarkerDao;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dao implementation for {@link com.norvatro.plugins.usermanagement.sync.EntitySynchronizationMarkerDao}.
 */
public class EntitySynchronizationMarkerDaoImpl extends
                SqlMapBaseDaoTemplate<Object> implements EntitySynchronizationMarkerDao {

    /**
     * The package name of the DAO interface is passed to the base template, which ties these
     * statements to that package rather than to this implementation's package.
     */
    public EntitySynchronizationMarkerDaoImpl(DaoManager daoManager) {
        super(daoManager, EntitySynchronizationMarkerDao.class.getPackage().getName());
    }

    public void clearMarkers(EntitySynchronizerDescriptor descriptor) {
        update("clear-markers", descriptor);
    }

    public Collection<ExternalEntity> getUnmarked(EntitySynchronizerDescriptor descriptor) {
        // The statement returns only entity ids. Each id is then loaded into a full entity, so
        // this makes one entity lookup per unmarked row.
        List<Integer> entityIds = queryForList(Integer.class, "get-unmarked", descriptor);
        Collection<ExternalEntity> entities = new ArrayList<ExternalEntity>(entityIds.size());
        // The loaded entities are cast to ExternalEntity, so every id returned by get-unmarked
        // must belong to an external entity.
        EntityFactory entityFactory = ServiceLocator.getService(EntityFactory.class);
        for (Integer id : entityIds) {
            entities.add((ExternalEntity) entityFactory.getEntity(id));
        }
        return entities;
    }

    public void mark(EntitySynchronizerDescriptor descriptor, String key) {
        // The mark statement takes two parameters, so they are sent as a named map under the keys
        // descriptor and key.
        DaoArgMap args = new DaoArgHashMap();
        args.put("descriptor", descriptor);
        args.put("key", key);
        update("mark", args);
    }
}
