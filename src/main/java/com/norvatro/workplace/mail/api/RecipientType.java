package com.norvatro.workplace.mail.api;

/**
 * The recipient type of a message.
 */
public enum RecipientType {
    /**
     * The message should be sent to a mail address.
     */
    TO,
    /**
     * The message should be carbon copied to a mail address.
     * <p>
     * This may be used by the mail server to filter out all mails a user is directly
     * addressed versus mails a user is carbon copied for.
     * </p>
     */
    CC,
    /**
     * The message should be blind carbon copied to a mail address.
     * <p>
     * Blind carbon copied mails should arrive as well, but blind carbon copies may not
     * be disclosed to other recipients.
     * </p>
     */
    BCC;
}
