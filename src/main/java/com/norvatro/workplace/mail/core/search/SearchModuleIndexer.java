/*
 * Hands mail messages to the search engine's index. The constructor registers a listener on the
 * mail indexer. For each file the indexer reports as skipped because it is up to date, the
 * listener looks up that file's message through the workspace mail service. It then passes the
 * message to the search index manager from the OSGi service locator. A missing manager or a failed
 * indexing call is logged and not rethrown.
 */
package com.norvatro.workplace.mail.core.search;

import com.norvatro.kernel.search.api.SearchIndexManager;
import com.norvatro.kernel.search.api.SearchModuleException;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.event.FineGrainedIndexerListenerAdapter;

/**
 * Listens to the mail indexer and passes file messages to the searchengine's search module.
 */
public class SearchModuleIndexer {

    private static final Logger logger = Logger.getLogger(SearchModuleIndexer.class);

    private final WorkspaceMailService workspaceMailService;

    /**
     * The service field is assigned before the listener is registered, so it is set even if the
     * indexer calls the listener during addListener.
     */
    public SearchModuleIndexer(MailIndexer mailIndexer, WorkspaceMailService workspaceMailService) {
        this.workspaceMailService = workspaceMailService;
        mailIndexer.addListener(new FineGrainedIndexerListenerAdapter() {
            @Override
            public void skippedUpToDateFile(IFile file) {
                // Reads the outer instance's field, because the anonymous adapter has no mail
                // service of its own.
                Message message = SearchModuleIndexer.this.workspaceMailService.getMessage(file);
                addOrUpdate(message);
            }

            private void addOrUpdate(Message message) {
                // The manager is looked up again for each message rather than held, so a manager
                // that appears or disappears later is picked up on the next call.
                final SearchIndexManager indexer = OsgiServiceLocator.getService(SearchIndexManager.class);
                if (indexer == null) {
                    logger.error("Could not pass message to search module indexer, SearchIndexManager is not available");
                    return;
                }
                try {
                    indexer.addOrUpdate(message);
                } catch (SearchModuleException e) {
                    // The exception is logged and swallowed, so it never reaches the mail indexer
                    // that called the listener.
                    logger.error("Error while passing mail message to search module indexer.", e);
                }
            }
        });
    }
}
