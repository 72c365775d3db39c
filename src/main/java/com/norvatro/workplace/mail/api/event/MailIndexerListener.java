package com.norvatro.workplace.mail.api.event;

import java.util.EventListener;

/**
 * Listens for indexed mails.
 */
public interface MailIndexerListener extends EventListener {

    /**
     * Listener for indexed mails.
     *
     * @param event event indicating mails are bing indexed
     */
    void indexStarted(WorkspaceMailIndexEvent event);

    /**
     * Listener for mails indexed for a workspace succeed.
     *
     * @param event event indicating mails were indexed successfully
     */
    void indexFinished(WorkspaceMailIndexEvent event);

    /**
     * Listener for the entire mail repository was being indexed
     */
    void fullIndexStarted();

    /**
     * Listener for the entire mail repository successfully indexed
     */
    void fullIndexFinished();
}
