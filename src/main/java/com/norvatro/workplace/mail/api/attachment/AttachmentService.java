package com.norvatro.workplace.mail.api.attachment;

import com.norvatro.workplace.mail.api.Message;

import java.util.Collection;

/**
 * Service used to get information about attachments.
 * <p>
 * The service allows for querying of the attachments stored in a message.
 * </p>
 * <p/>
 */
public interface AttachmentService {

    /**
     * Returns the number of attachments stored in the message.
     *
     * @param  message The message which may have attachments
     *
     * @return The number of attachments in the message
     */
    int getAttachmentCount(Message message);

    /**
     * Returns all attachments in the message.
     *
     * @param  message The message which may have attachments
     *
     * @return The attachments in the message
     */
    Collection<Attachment> getAttachments(Message message);
}
