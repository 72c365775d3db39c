package com.norvatro.workplace.mail.api.attachment;

import com.norvatro.plugins.filesystem.files.api.IFile;

import java.util.Collection;

/**
 * An attachment in a mail message.
 * <p/>
 */
public interface Attachment extends AttachmentValues {
    /**
     * This is a collection, so one attachment can be published as more than one file.
     */
    Collection<IFile> getPublishedAs();

}
