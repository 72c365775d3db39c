/*
 * Tracks which external entities were seen during one synchronization run of a descriptor and
 * removes the rest. A run clears the markers, marks each entity it processes, and finally deletes
 * every entity the DAO reports as unmarked.
 */
package com.norvatro.plugins.usermanagement.sync.callback;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizationMarkerDao;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.Collection;

public class ExternalEntityMarkingHelper {

    private final EntitySynchronizerDescriptor descriptor;

    public ExternalEntityMarkingHelper(EntitySynchronizerDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void clearSynchronizationMarkers() {
        getDao().clearMarkers(descriptor);
    }

    public void markSynchronized(ExternalEntityKey key) {
        getDao().mark(descriptor, key.getValue());
    }

    /**
     * Deletion stops at the first entity whose delete throws. Entities earlier in the collection
     * stay deleted.
     */
    public void deleteUnsynchronizedEntities() throws Exception {
        Collection<ExternalEntity> unmarked = getDao().getUnmarked(descriptor);
        for (ExternalEntity entity : unmarked) {
            entity.delete();
        }
    }

    /**
     * The DAO is looked up on every call and never cached in a field.
     */
    private EntitySynchronizationMarkerDao getDao() {
        return DaoConfigurator.getDao(EntitySynchronizationMarkerDao.class);
    }
}
