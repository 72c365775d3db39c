/*
 * Read-only values parsed from a mail file; Message builds its combined and per-type recipient
 * views on getRecipients(RecipientType).
 */
package com.norvatro.workplace.mail.api;

import java.util.Collection;
import java.util.Date;

/**
 * The message values extracted from a mail file.
 */
public interface MessageValues {
    String getSubject();
    Date getSentDate();
    Date getReceivedDate();
    Collection<MailAddress> getFrom();
    Collection<MailAddress> getRecipients(RecipientType type);
    String getPlainContents();
    String getHtmlContents();
    String getRtfContents();
}
