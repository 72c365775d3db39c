package com.norvatro.workplace.mail.api;

/**
 * Exception thrown when retrieving the mail store or one of its contents fails.
 */
public class MailStoreException extends RuntimeException {

    /**
     * Standard constructor
     */
    public MailStoreException() {
        // Unchecked like MailIndexException, so the throws clauses elsewhere only document it.
        super();
    }

    /**
     * Construct a MailStoreException with a custom message
     *
     * @param  message The message to include in the exception
     */
    public MailStoreException(final String message) {
        super(message);
    }

    /**
     * Construct a MailStoreException with a custom cause
     *
     * @param  ex  The Throwable that caused this exception
     */
    public MailStoreException(final Throwable ex) {
        // Per RuntimeException, the message becomes cause.toString(), or stays null when the cause
        // is null.
        super(ex);
    }

    /**
     * Construct a MailStoreException with a custom message and cause.
     *
     * @param  message  The message to include in the exception
     * @param  ex       The Throwable that caused this exception
     */
    public MailStoreException(final String message, final Throwable ex) {
        super(message, ex);
    }

}
