/*
 * Defines the fixed set of mail overview columns, each with an index id and searchable and
 * orderable flags passed to DefaultItemField. The private constructor makes these constants the
 * only instances, which is why MailExplorerModel can compare fields with ==.
 */
package com.norvatro.workplace.mail.echo.overview;

import com.norvatro.ricli.components.item.DefaultItemField;

/**
 * Fields of all MailObjects (messages and folders).
 */
public class MailObjectField extends DefaultItemField {
    /**
     * Orderable, and always used as the first sort key.
     */
    public static final MailObjectField TYPE = new MailObjectField("type", false, true);
    /**
     * Fields with upper-case ids are neither searchable nor orderable; their values are computed
     * per item instead of being read from the index.
     */
    public static final MailObjectField ATTACHMENT_COUNT = new MailObjectField("ATTACHMENT_COUNT", false, false);
    public static final MailObjectField COMMENT_COUNT = new MailObjectField("COMMENT_COUNT", false, false);
    public static final MailObjectField FROM = new MailObjectField("from_mailAddress", true, true);
    /**
     * Sort target used in place of FROM. TO_SORT plays the same role for TO.
     */
    public static final MailObjectField FROM_SORT = new MailObjectField("from_sort", true, true);
    public static final MailObjectField IMAGE = new MailObjectField("IMAGE", false, false);
    public static final MailObjectField RECEIVED_DATE = new MailObjectField("receivedDate", false, true);
    public static final MailObjectField SENT_DATE = new MailObjectField("sentDate", false, true);
    public static final MailObjectField SIZE = new MailObjectField("SIZE", false, false);
    public static final MailObjectField SUBJECT = new MailObjectField("subject", true, true);
    public static final MailObjectField TO = new MailObjectField("to_mailAddress", true, true);
    public static final MailObjectField TO_SORT = new MailObjectField("toRecipients_sort", true, true);

    private MailObjectField(String id, boolean searchable, boolean orderable) {
        super(id, searchable, orderable);
    }
}
