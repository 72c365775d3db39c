/*
 * Adds start and stop for delivering events to an EventSynchronizerCallback; both may throw
 * IllegalStateException.
 */
package com.norvatro.entity.sync;

public interface RealtimeEntitySynchronizer extends EntitySynchronizer {
    void start(EventSynchronizerCallback callback) throws IllegalStateException,
            SynchronizationException;

    void stop() throws IllegalStateException, SynchronizationException;
}
