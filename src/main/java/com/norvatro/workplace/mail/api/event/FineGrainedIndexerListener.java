package com.norvatro.workplace.mail.api.event;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.Message;

/**
 * Listens for fine-grained mail indexing events.
 * <p/>
 */
public interface FineGrainedIndexerListener extends MailIndexerListener {

    /**
     * Listener for indexed message
     *
     * @param file The {@link IFile} of indexed message
     * @param message The indexed {@link Message}
     */
    void indexedMessage(IFile file, Message message);

    /**
     * Listener for up to date mail file
     *
     * @param file The {@link IFile} of mail file which has been set up to date
     */
    void skippedUpToDateFile(IFile file);
}
