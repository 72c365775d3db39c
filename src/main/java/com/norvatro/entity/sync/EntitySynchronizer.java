/*
 * Declares a synchronizer that exposes an Authenticator, runs against a SynchronizerCallback,
 * reports health and shuts down.
 */
package com.norvatro.entity.sync;

import com.norvatro.entity.sync.authentication.Authenticator;

public interface EntitySynchronizer {
    Authenticator getAuthenticator();

    void run(SynchronizerCallback callback) throws SynchronizationException;

    boolean isHealthy();

    void shutdown() throws SynchronizationException;
}
