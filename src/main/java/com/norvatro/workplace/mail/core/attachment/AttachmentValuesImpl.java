package com.norvatro.workplace.mail.core.attachment;

import com.norvatro.workplace.mail.api.attachment.AttachmentValues;

/**
 * A mutable holder of an attachment's identifier, name and size, filled by the parsers and by the
 * attachment persister.
 */
public class AttachmentValuesImpl implements AttachmentValues {
    private String identifier;
    private String name;
    private long size;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long size) {
        this.size = size;
    }
}
