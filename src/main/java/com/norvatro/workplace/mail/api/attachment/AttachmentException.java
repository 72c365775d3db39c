package com.norvatro.workplace.mail.api.attachment;

/**
 * Exception thrown when handling an attachment fails, for example while publishing it as a file.
 */
public class AttachmentException extends RuntimeException {

    /**
     * Construct an AttachmentException with the failure that caused it.
     *
     * @param  cause  The Throwable that caused this exception
     */
    public AttachmentException(final Throwable cause) {
        super(cause);
    }
}
