package com.norvatro.plugins.searchengine;

/**
 * Describes a {@link SearchEngineException} that is thrown if a search times out
 */
public class ResultSetTimedOutException extends SearchEngineException {
    /**
     * Constructs a new {@code ResultSetTimedOutException} with the specified detail message.
     *
     * @param message the detail message.
     */
    public ResultSetTimedOutException(String message) {
        // Every constructor only passes its arguments to SearchEngineException, so message and
        // cause behave exactly as they do there.
        super(message);
    }

    /**
     * Constructs a new {@code ResultSetTimedOutException} with the specified
     * detail message and cause.
     *
     * @param message the detail message.
     * @param cause   For the exception's cause.
     */
    public ResultSetTimedOutException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@code ResultSetTimedOutException} with the specified cause.
     *
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).
     */
    public ResultSetTimedOutException(Exception cause) {
        // The cause-only form takes Exception, not Throwable, so an Error can only be wrapped
        // through the message-and-cause constructor.
        super(cause);
    }
}
