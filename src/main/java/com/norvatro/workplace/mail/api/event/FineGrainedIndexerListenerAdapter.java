package com.norvatro.workplace.mail.api.event;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.Message;

/**
 * An adapter for FineGrainedIndexerListener that provides empty implementations for all methods of FineGrainedIndexerListener.
 * <p/>
 */
public abstract class FineGrainedIndexerListenerAdapter extends MailIndexerListenerAdapter implements FineGrainedIndexerListener {

    /**
     * Does nothing, so subclasses override only the callbacks they need. The four
     * MailIndexerListener callbacks are inherited as no-ops from the parent adapter.
     */
    @Override
    public void indexedMessage(IFile file, Message message) {
        // Empty implementation
    }

    @Override
    public void skippedUpToDateFile(IFile file) {
        // Empty implementation
    }
}
