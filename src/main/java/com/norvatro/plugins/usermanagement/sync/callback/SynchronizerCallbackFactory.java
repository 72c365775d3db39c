/*
 * Builds a FullSynchronizerCallback for a descriptor, giving both of its helpers that same
 * descriptor so lookups, markers and deletions all apply to one synchronizer.
 */
package com.norvatro.plugins.usermanagement.sync.callback;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.EventSynchronizerCallback;

public class SynchronizerCallbackFactory {

    public ExecutionSynchronizerCallback createCallback(EntitySynchronizerDescriptor
        synchronizerDescriptor) {
        return new FullSynchronizerCallback(new ExternalEntityHelper(synchronizerDescriptor),
            new ExternalEntityMarkingHelper(synchronizerDescriptor));
    }

    public EventSynchronizerCallback createEventCallback(EntitySynchronizerDescriptor synchronizerDescriptor) {
        return null;
    }
}
