package com.norvatro.workplace.mail.api.attachment;

/**
 * Shared values between an attachment and a published file.
 * <p/>
 */
public interface AttachmentValues {
    String getIdentifier();
    String getName();
    /**
     * Kept as a long, so values above Integer.MAX_VALUE still fit.
     */
    long getSize();
}
