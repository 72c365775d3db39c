package com.norvatro.workplace.mail.api.event;

/**
 * An adapter for MailIndexerListener that provides empty implementations for all methods of MailIndexerListener.
 */
public abstract class MailIndexerListenerAdapter implements MailIndexerListener {

    /**
     * Every callback is a no-op. The class is abstract only so that it must be subclassed, because
     * it declares no abstract methods.
     */
    @Override
    public void fullIndexStarted() {
        // Empty implementation
    }

    @Override
    public void fullIndexFinished() {
        // Empty implementation
    }

    @Override
    public void indexStarted(WorkspaceMailIndexEvent event) {
        // Empty implementation
    }

    @Override
    public void indexFinished(WorkspaceMailIndexEvent event) {
        // Empty implementation
    }
}
