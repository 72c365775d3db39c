/*
 * Carries the message values and the attachment list from one parse as a single return value; both
 * references are stored as given and returned unchanged by the getters.
 */
package com.norvatro.workplace.mail.core.parser;

import com.norvatro.workplace.mail.api.MessageValues;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;
import com.norvatro.workplace.mail.api.parser.MailParser;

import java.util.Collection;

public class ParsedValuesImpl implements MailParser.ParsedValues {

    private final MessageValues messageValues;
    private final Collection<AttachmentValues> attachmentValues;

    /**
     * No null check or copy is made, so changing the passed collection afterwards changes what
     * getAttachmentValues returns.
     */
    public ParsedValuesImpl(MessageValues messageValues, Collection<AttachmentValues> attachmentValues) {
        this.messageValues = messageValues;
        this.attachmentValues = attachmentValues;
    }

    @Override
    public MessageValues getMessageValues() {
        return messageValues;
    }

    @Override
    public Collection<AttachmentValues> getAttachmentValues() {
        return attachmentValues;
    }

}
