package com.norvatro.workplace.mail.api;

/**
 * Represents a mail address.
 * <p>
 * Every mail has a mail address for the sender and 1 or more receivers. This interface represents such a mail address.
 * </p>
 */
public interface MailAddress {
    /**
     * Returns the actual mail address.
     *
     * @return  The mail address
     */
    String getAddress();

    /**
     * Returns the personal name belonging to the mail address.
     *
     * @return the personal name
     */
    String getPersonalName();
}
