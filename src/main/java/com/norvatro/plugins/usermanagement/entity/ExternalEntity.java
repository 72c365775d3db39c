package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * An entity that also exposes an external key and the synchronizer descriptor associated with it.
 */
public interface ExternalEntity extends Entity {

    String getExternalKey();

    EntitySynchronizerDescriptor getSynchronizerDescriptor();
}
