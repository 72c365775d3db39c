package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;

/**
 * Adds to the generic entity lookups an existence check and a fetch that use a synchronizer
 * descriptor plus an external key.
 */
public interface GenericExternalEntityDao extends GenericEntityDao {

    public boolean exists(EntitySynchronizerDescriptor descriptor, String externalkey);

    public ExternalEntity get(EntitySynchronizerDescriptor descriptor, String externalkey);
}
