package com.norvatro.workplace.mail.api.attachment;

import com.norvatro.services.download.provider.DownloadProvider;
import com.norvatro.workplace.mail.api.Message;

/**
 * Service to get download providers for attachments.
 * <p>
 * The service uses the attached files of a message to determine the presentation of an attached mail.
 * </p>
 * <p/>
 */
public interface AttachmentDownloadService {

    /**
     * Returns a download provider that downloads the attachment contents.
     * <p>
     * The download provider can be used to download the attachment contents
     * verbatim.
     * </p>
     *
     * @param message the message for the provided attachment
     * @param attachment The attachment to get a download provider for
     *
     * @return The download provider for the attachment
     */
    DownloadProvider getDownloadProvider(Message message, AttachmentValues attachment);

}
