/*
 * A SynchronizationException subtype whose three constructors pass a message, a cause or both
 * directly to the parent constructor.
 */
package com.norvatro.entity.sync;

public class SynchronizationCallbackException extends SynchronizationException {

    public SynchronizationCallbackException(String message) {
        super(message);
    }

    public SynchronizationCallbackException(Throwable cause) {
        super(cause);
    }

    public SynchronizationCallbackException(String message, Throwable cause) {
        super(message, cause);
    }

}
