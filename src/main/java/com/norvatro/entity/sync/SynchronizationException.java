package com.norvatro.entity.sync;

/**
 * Thrown when synchronizing entities with an outside directory fails.
 */
public class SynchronizationException extends Exception {

    public SynchronizationException(String message) {
        super(message);
    }

    public SynchronizationException(Throwable cause) {
        super(cause);
    }

    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }

}
