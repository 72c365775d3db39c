package com.norvatro.workplace.mail.api.attachment.event;

import java.util.EventListener;

/**
 * Listens for published attachment events.
 * <p/>
 */
public interface AttachmentPublishListener extends EventListener {

    /**
     * Listener for published attachment events.
     *
     * @param event The event indicating that an attachment has been published
     */
    void attachmentPublished(AttachmentPublishEvent event);
}
