/*
 * Declares storage for a message's attachments and for the files each attachment has been
 * published as, keyed by message and attachment.
 */
package com.norvatro.workplace.mail.api.attachment;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.MailStoreException;
import com.norvatro.workplace.mail.api.Message;

import java.util.Collection;

public interface AttachmentPersister {
    int getAttachmentCount(Message message) throws MailStoreException;
    Collection<Attachment> getAttachments(Message message) throws MailStoreException;
    Collection<IFile> getPublishedFiles(Message message, Attachment attachment) throws MailStoreException;

    /**
     * Stores a message's whole attachment collection in one call, whereas addPublishedFile records
     * a single published file.
     */
    void storeAttachments(Message message, Collection<Attachment> attachments) throws MailStoreException;
    void addPublishedFile(Message message, Attachment attachment, IFile file);

    void delete(IFile file) throws MailStoreException;
}
