/*
 * Adds a run overload that also takes a start time as a Date.
 */
package com.norvatro.entity.sync;

import java.util.Date;

public interface PartialEntitySynchronizer extends EntitySynchronizer {
    void run(SynchronizerCallback callback, Date startTime) throws SynchronizationException;
}
