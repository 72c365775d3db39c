package com.norvatro.workplace.mail.api;

import com.norvatro.plugins.filesystem.files.api.IFile;

import java.util.Collection;

/**
 * A mail message representation.
 * <p>
 * This interface represents a mail message received from or send to a mail address.
 * It contains all relevant information present in a mail.
 * </p>
 * <p>
 * Additionally, a message is represented by a {@link IFile}.
 * <p/>
 */
public interface Message extends MessageValues, MailObject {
    /**
     * Returns all recipients of a messages.
     * <p>
     * This includes all recipients of {@link #getRecipients(RecipientType)} for all {@link RecipientType}s.
     * <p>
     *
     * @return  All message recipients
     */
    Collection<MailAddress> getRecipients();

    /**
     * Returns all to recipients of a messages.
     * <p>
     * This includes all recipients of {@link #getRecipients(RecipientType)} with type {@link RecipientType#TO}.
     * <p>
     *
     * @return  All message to recipients
     */
    Collection<MailAddress> getToRecipients();
    
    /**
     * Returns all carbon copy (CC) recipients of a messages.
     * <p>
     * This includes all recipients of {@link #getRecipients(RecipientType)} with type {@link RecipientType#CC}.
     * <p>
     *
     * @return  All message cc recipients
     */
    Collection<MailAddress> getCcRecipients();
    
    /**
     * Returns all blind carbon copy (BCC) recipients of a messages.
     * <p>
     * This includes all recipients of {@link #getRecipients(RecipientType)} with type {@link RecipientType#BCC}.
     * <p>
     *
     * @return  All message bcc recipients
     */
    Collection<MailAddress> getBccRecipients();

    /**
     * Returns the file representing this message.
     *
     * @return The representing file
     */
    IFile getRepresentingFile();
}
