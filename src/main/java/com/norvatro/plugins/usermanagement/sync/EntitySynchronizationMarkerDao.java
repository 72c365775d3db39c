package com.norvatro.plugins.usermanagement.sync;

import com.ibatis.dao.client.Dao;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;

import java.util.Collection;

/**
 * Dao for putting synchronization markers on {@link ExternalEntity external entities}.
 */
public interface EntitySynchronizationMarkerDao extends Dao {

    /**
     * Gets all {@link ExternalEntity entities} that are not marked for the given
     * synchronizer descriptor.
     *
     * @param syncDescriptor the synchronizer descriptor
     */
    public Collection<ExternalEntity> getUnmarked(EntitySynchronizerDescriptor syncDescriptor);

    /**
     * Puts a marker with the given {@code markingUid} for the given synchronizer descriptor.
     */
    public void mark(EntitySynchronizerDescriptor syncDescriptor, String markingUid);

    /**
     * Removes all synchronization markers for the given synchronizer descriptor.
     */
    public void clearMarkers(EntitySynchronizerDescriptor syncDescriptor);
}
