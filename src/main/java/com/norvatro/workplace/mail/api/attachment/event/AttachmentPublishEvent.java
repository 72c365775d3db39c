/*
 * Carries the result of publishing a mail attachment as a file to AttachmentPublishListener
 * instances. The attachment is the event source, and the owning message and the created file are
 * kept alongside it. equals and hashCode both use exactly these three values, so two events built
 * from equal inputs compare equal and hash alike.
 */
package com.norvatro.workplace.mail.api.attachment.event;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;

import java.util.EventObject;

/**
 * Event indicating an attachment has been published.
 * <p/>
 */
public class AttachmentPublishEvent extends EventObject {

    private final Message message;

    private final IFile publishedFile;

    /**
     * Constructs a new {@code AttachmentPublishEvent} with the specified
     * source {@code message} and {@code attachment}.
     *
     * @param message       The {@link Message} to which published attachment belongs to
     * @param attachment    The {@link Attachment} which was published
     * @param publishedFile The published {@link IFile}
     */
    public AttachmentPublishEvent(final Message message, final Attachment attachment, final IFile publishedFile) {
        // EventObject rejects a null source with IllegalArgumentException, so an attachment must
        // be given, while message and file may be null.
        super(attachment);
        this.message = message;
        this.publishedFile = publishedFile;
    }

    @Override
    public Attachment getSource() {
        // The cast cannot fail because the only constructor passes an Attachment as the source.
        return (Attachment) super.getSource();
    }

    public Message getMessage() {
        return message;
    }

    public IFile getFile() {
        return publishedFile;
    }

    @Override
    public int hashCode() {
        // Each value is folded in as result = 31 * result + hash, with null counting as 0; with
        // all three null the result goes 1, 31, 961, 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + (message == null ? 0 : message.hashCode());
        result = prime * result + (publishedFile == null ? 0 : publishedFile.hashCode());
        result = prime * result + (getSource() == null ? 0 : getSource().hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // An exact class match rather than instanceof keeps equals symmetric: a subclass instance
        // never equals a plain event, whatever its fields.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final AttachmentPublishEvent other = (AttachmentPublishEvent) obj;
        if (message == null) {
            if (other.message != null) {
                return false;
            }
        } else if (!message.equals(other.message)) {
            return false;
        }

        if (publishedFile == null) {
            if (other.publishedFile != null) {
                return false;
            }
        } else if (!publishedFile.equals(other.publishedFile)) {
            return false;
        }

        if (getSource() == null) {
            if (other.getSource() != null) {
                return false;
            }
        } else if (!getSource().equals(other.getSource())) {
            return false;
        }

        return true;
    }
}
