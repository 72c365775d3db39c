/*
 * Mutable holder that a parser fills with a message's contents, dates, subject and addresses,
 * returning each value as it was set. The sender and per-type recipient getters return a shared
 * empty list instead of null, so callers can iterate them without null checks.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.MessageValues;
import com.norvatro.workplace.mail.api.RecipientType;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessageValuesImpl implements MessageValues {
    /**
     * One immutable empty list is shared by all instances. A caller that adds to a returned empty
     * collection gets UnsupportedOperationException.
     */
    private static final Collection<MailAddress> EMPTY_ADDRESS_COLLECTION = Collections
            .emptyList();

    private String htmlContents;
    private String plainContents;
    private String rtfContents;

    private Date sentDate;
    private Date receivedDate;
    private String subject;

    private Collection<MailAddress> from;

    /**
     * Holds one address collection per recipient type. A type that was never set has no entry.
     */
    private Map<RecipientType, Collection<MailAddress>> recipients = new HashMap<RecipientType, Collection<MailAddress>>();

    /**
     * A null sender collection is returned as the shared empty list.
     */
    public Collection<MailAddress> getFrom() {
        return from == null ? EMPTY_ADDRESS_COLLECTION : from;
    }

    public void setFrom(final Collection<MailAddress> from) {
        this.from = from;
    }

    public String getHtmlContents() {
        return htmlContents;
    }

    public void setHtmlContents(final String htmlContents) {
        this.htmlContents = htmlContents;
    }

    public String getPlainContents() {
        return plainContents;
    }

    public void setPlainContents(final String plainContents) {
        this.plainContents = plainContents;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(final Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    /**
     * A type that was never set, or was set to null, returns the shared empty list.
     */
    public Collection<MailAddress> getRecipients(final RecipientType type) {
        final Collection<MailAddress> addresses = recipients.get(type);
        return addresses == null ? EMPTY_ADDRESS_COLLECTION : addresses;
    }

    /**
     * Setting the same type again replaces the earlier collection; the collection itself is
     * stored, not a copy.
     */
    public void setRecipients(final RecipientType type,
            final Collection<MailAddress> recipients) {
        this.recipients.put(type, recipients);
    }

    public String getRtfContents() {
        return rtfContents;
    }

    public void setRtfContents(final String rtfContents) {
        this.rtfContents = rtfContents;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(final Date sentDate) {
        this.sentDate = sentDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }
}
