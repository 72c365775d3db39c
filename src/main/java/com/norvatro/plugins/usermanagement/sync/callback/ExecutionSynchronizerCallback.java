package com.norvatro.plugins.usermanagement.sync.callback;

import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.SynchronizerCallback;

/**
 * Callback which supports start/stop lifecycle.
 *
 */
public abstract class ExecutionSynchronizerCallback implements SynchronizerCallback {

    /**
     * True from start() until stop(); the full callback rejects entity handling while this is
     * false.
     */
    public abstract boolean isRunning();

    /**
     * Begins a synchronization run and must be called before any entity or membership is handled.
     */
    public abstract void start();

    /**
     * Called when synchronization process has finished.
     *
     * @throws SynchronizationException In case of error.
     */
    public abstract void stop() throws SynchronizationException;

}
