package com.norvatro.workplace.mail.api.attachment;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.event.AttachmentPublishListener;

/**
 * Helps with publishing attachments.
 * <p/>
 */
public interface AttachmentPublishService {
    /**
     * Publishes an attachment as file.
     * <p>
     * When <i>f</i> called the publish request ID, then all events after <i>f</i>'s completion also include publish request ID.
     * </p>
     *
     * @param message                    the message which this attachment belongs to
     * @param attachment                 the attachment to publish
     * @param publishTitle               the title of the newly published file
     * @param parent                     the directory to publish the file to
     * @param fileCreator                the creator to request
     * @param callback                   the callback that handles the file creation completion
     *
     * @throws AttachmentException Thrown when publishing the attachment fails
     */
    void publish(Message message, Attachment attachment, String publishTitle, IDirectory parent, FileCreator fileCreator, FileCreator.Callback callback) throws AttachmentException;

    /**
     * Adds a listener to the service.
     * <p>
     * The added listener will receive publish events from now on.
     * </p>
     *
     * @param listener the listener to add
     */
    void addListener(AttachmentPublishListener listener);

    /**
     * Removes a listener from the service.
     * <p>
     * The removed listener will only receive update events until actually removed.
     * </p>
     *
     * @param listener the listener to remove
     */
    void removeListener(AttachmentPublishListener listener);
}
