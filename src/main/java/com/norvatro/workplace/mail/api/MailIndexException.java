package com.norvatro.workplace.mail.api;

/**
 * Exception thrown when an indexing error occurs.
 */
public class MailIndexException extends RuntimeException {

    /**
     * Standard constructor
     */
    public MailIndexException() {
        // Leaves both the message and the cause null.
        super();
    }

    /**
     * Construct a MailIndexException with a custom message
     *
     * @param  message The message to include in the exception
     */
    public MailIndexException(final String message) {
        super(message);
    }

    /**
     * Construct a MailIndexException with a custom cause
     *
     * @param  ex  The Throwable that caused this exception
     */
    public MailIndexException(final Throwable ex) {
        // Per RuntimeException, the message becomes cause.toString(), or stays null when the cause
        // is null.
        super(ex);
    }

    /**
     * Construct a MailIndexException with a custom message and cause.
     *
     * @param  message  The message to include in the exception
     * @param  ex       The Throwable that caused this exception
     */
    public MailIndexException(final String message, final Throwable ex) {
        super(message, ex);
    }

}
