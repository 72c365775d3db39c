/*
 * Routes change events on files, file versions, directories, site objects, file reactions and
 * discussion topics to three indexers: one for documents, one for workspaces and one for
 * discussions. Non-veto events pass a type filter. When a transaction is running they wait until
 * it commits before dispatch. Veto events handle directory deletes and the deletes of versions and
 * reactions at once. The indexers are created in start and shared by the event handlers and by
 * background threads that rebuild each index from database queries; stop ends the indexers and
 * then closes all Lucene indexes, so start must have run before any event or rebuild reaches a
 * handler.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.domain.deletionmanager.DeletionManager;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.plugins.discussions.DiscussionsException;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.lucene.LuceneIndexManager;
import com.norvatro.plugins.searchengine.parsers.api.ParserProvider;
import com.norvatro.plugins.searchengine.parsing.ParserProviderImpl;
import com.norvatro.security.Privileged;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;
import com.norvatro.vetoable.api.VetoListener;

import org.apache.log4j.Logger;

/**
 * Central place for all updates of the search-index.
 *
 * Listens to change events and propagates them to the specific indexers.
 */
public class Searchengine extends AbstractPlugin implements NonVetoListener, VetoListener, ISearchengine {

    private static final Logger logger = Logger.getLogger(Searchengine.class);
    /**
     * Document indexer for files, file versions and directories; it is created in start and used
     * by both event paths and the document rebuild, so it stays null until start has run.
     */
    private VersionedFSIndexer docsIndexer;
    /**
     * Indexer for site objects and whole workspaces, fed by wisObjectHandler and the workspace
     * rebuild.
     */
    private WorkspacesIndexer wsIndexer;
    /**
     * Indexer for discussion topics, fed by discussionsHandler and the discussion rebuild.
     */
    private DiscussionsIndexer discussionsIndexer;

    /**
     * Counter shared by all three rebuild methods to number recovery thread names; it is
     * incremented on the calling thread, so the first rebuild of any kind gets number 1 and the
     * next gets 2.
     */
    private int recoveryThreadCount = 0;

    /**
     * Registers itself as a {@link com.norvatro.vetoable.api.NonVetoListener}
     */
    @Override
    public void registerNonVetoListeners() {
        // The EventNotifier service is looked up at call time, so it must already be available
        // when registration runs.
        ServiceLocator.getService(EventNotifier.class).addNonVetoListener(this);
    }

    /**
     * Registers itself as a {@link com.norvatro.vetoable.api.VetoListener}
     */
    @Override
    public void registerVetoListeners() {
        ServiceLocator.getService(EventNotifier.class).addVetoListener(this);
    }

    /**
     * Handles a change of an observed object by passing the change to the
     * according indexer, after commit if a transaction is running.
     */
    @Privileged
    public void update(final ChangeObject changeObject) {

        if (logger.isDebugEnabled()) {
            logger.debug(changeObject);
        }

        // Events whose object type no handler uses are dropped here, before any synchronization is
        // registered, so no callback is created for them.
        if (!handleUpdate(changeObject)) {
            return;
        }

        // Inside a transaction the dispatch is deferred to the after-completion callback, so a
        // change that is rolled back never reaches the index; without a transaction it runs at
        // once on the current thread.
        if (TransactionManager.isRunning()) {

            TransactionManager.registerSynchronization(new Synchronization() {
                public void beforeCompletion() {
                }

                public void afterCompletion(boolean committed) {
                    // On rollback committed is false and the change is discarded.
                    if (committed) {
                        handleSynchronized(changeObject);
                    }
                }
            });
        } else {
            handleSynchronized(changeObject);
        }
    }

    /**
     * Returns true exactly for the event kinds that handleSynchronized dispatches, so the two
     * conditions must be kept in step; deletes of file versions and file reactions are left out
     * because updateVeto handles them.
     */
    private boolean handleUpdate(ChangeObject changeObject) {

        Object changedObject = changeObject.getChangedObject();

        // Example: a DELETE of an IFileContentVersion fails the first clause and is accepted only
        // if the object also matches one of the later types.
        if (
            (changedObject instanceof IFileContentVersion && changeObject.getObservableType() != ObservableType.DELETE) ||
            (changedObject instanceof IFile) ||
            (changedObject instanceof IDirectory) ||
            (changedObject instanceof IWisObject) ||
            (changedObject instanceof FileReactionImpl && changeObject.getObservableType() != ObservableType.DELETE) ||
            (changedObject instanceof TopicImpl)
            ) {

            return true;
        }

        return false;
    }

    /**
     * Called from the transaction callback or directly from update. The branch order decides which
     * handler runs for an object that implements several of these types, because only the first
     * match is used.
     */
    @Privileged
    final void handleSynchronized(ChangeObject changeObject) {

        Object changedObject = changeObject.getChangedObject();

        try {

            if (changedObject instanceof IFileContentVersion && changeObject.getObservableType() != ObservableType.DELETE) {
                fileVersionHandler(changeObject);
            } else if (changedObject instanceof IFile) {
                fileHandler(changeObject);
            } else if (changedObject instanceof IDirectory) {
                directoryHandler(changeObject);
            } else if (changedObject instanceof IWisObject) {
                wisObjectHandler(changeObject);
            } else if (changedObject instanceof FileReactionImpl && changeObject.getObservableType() != ObservableType.DELETE) {
                fileReactionHandler(changeObject);
            } else if (changedObject instanceof TopicImpl) {
                discussionsHandler(changeObject);
            }
        } catch (SearchEngineException e) {
            // A SearchEngineException from a handler is logged and not rethrown, so a failed index
            // update never reaches the caller or the transaction callback.
            logger.error("Unable to process change.", e);
        }
    }

    /**
     * Runs synchronously with no transaction check, unlike update; it handles directory events,
     * where only DELETE acts, and the deletions of file versions and file reactions that
     * handleUpdate filters out.
     */
    @Privileged
    public void updateVeto(ChangeObject changeObject) {

        Object changedObject = changeObject.getChangedObject();

        try {
            if (changedObject instanceof IDirectory) {
                directoryHandlerVeto(changeObject);
            } else if (changedObject instanceof IFileContentVersion && (changeObject.getObservableType() == ObservableType.DELETE)) {
                fileVersionHandler(changeObject);
            } else if (changedObject instanceof FileReactionImpl && (changeObject.getObservableType() == ObservableType.DELETE)) {
                fileReactionHandler(changeObject);
            }

        } catch (SearchEngineException e) {
            logger.error("Unable to process change.", e);
        }
    }

    /**
     * Only MODIFIED events reindex a file; CREATED and DELETE events of an IFile are ignored here.
     */
    private void fileHandler(ChangeObject changeObject) {
        IFile file = (IFile) changeObject.getChangedObject();

        ObservableType observableType = changeObject.getObservableType();
        if (observableType == ObservableType.MODIFIED) {
            if (logger.isDebugEnabled()) {
                logger.debug("got file modification event.");
            }
            docsIndexer.add(file);
        }
    }

    /**
     * Handles CREATED and MODIFIED from the non-veto path and DELETE from updateVeto; any other
     * event type does nothing.
     */
    private void fileVersionHandler(ChangeObject changeObject) throws SearchEngineException {

        IFileContentVersion fileVersion = (IFileContentVersion) changeObject.getChangedObject();

        ObservableType observableType = changeObject.getObservableType();
        if (observableType == ObservableType.CREATED) {
            if (logger.isDebugEnabled()) {
                logger.debug("got fileversion-creation event.");
            }

            /*
            Archive the predecessor if this version is already
            published. Otherwise archive this version itself.
            */
            IFileContentVersion toArchive = null;
            // Example: a new published version 3 with predecessor 2 archives version 2; an
            // unpublished version 4 archives itself; a published first version has a null
            // predecessor, so nothing is archived.
            if (fileVersion.isPublished()) {
                toArchive = fileVersion.getPredecessor();
            } else {
                toArchive = fileVersion;
            }

            if (toArchive != null) {
                // Archive failures are logged here, so a CREATED event never throws, unlike DELETE
                // and MODIFIED, whose exceptions reach the caller's catch.
                try {
                    docsIndexer.archive(toArchive);
                } catch (SearchEngineException e) {
                    logger.error("Failed to archive predecessor", e);
                }
            }

        } else if (observableType == ObservableType.DELETE) {
            if (logger.isDebugEnabled()) {
                logger.debug("got fileversion-deletion event.");
            }
            docsIndexer.remove(fileVersion);
        } else if (observableType == ObservableType.MODIFIED) {
            if (logger.isDebugEnabled()) {
                logger.debug("got fileversion-modification event.");
            }
            docsIndexer.add(fileVersion);
        }
    }

    /**
     * A reaction is indexed as part of its version, or as part of its file when it has no version;
     * the reaction itself is never added on its own, and CREATED and MODIFIED are treated alike.
     */
    private void fileReactionHandler(ChangeObject changeObject) {

        FileReaction reaction = (FileReaction) changeObject.getChangedObject();
        ObservableType observableType = changeObject.getObservableType();

        if (observableType == ObservableType.CREATED) {

            // If there's no version for this reaction, add the whole file.
            if (reaction.getVersion() == null) {
                // Example: a reaction without a version re-adds its file, and a reaction on
                // version 2 re-adds version 2.
                docsIndexer.add(reaction.getFile());
            } else {
                docsIndexer.add(reaction.getVersion());
            }

        } else if (observableType == ObservableType.MODIFIED) {

            // If there's no version for this reaction, add the whole file.
            if (reaction.getVersion() == null) {
                docsIndexer.add(reaction.getFile());
            } else {
                docsIndexer.add(reaction.getVersion());
            }

        } else if (observableType == ObservableType.DELETE) {

            // only re-index if none of the referenced objects is being deleted
            if (reaction.getVersion() == null) {

                // Without a version, the file is re-added only if the DeletionManager does not
                // report it as being deleted.
                if (!DeletionManager.getInstance().deletionInProgress(reaction.getFile())) {
                    docsIndexer.add(reaction.getFile());
                }
            }

            else {

                // With a version, both the version and its file must be free of an ongoing
                // deletion before the version is reindexed, so deleting a file that has reactions
                // on its versions re-adds nothing.
                if (!DeletionManager.getInstance().deletionInProgress(reaction.getVersion()) &&
                    !DeletionManager.getInstance().deletionInProgress(reaction.getFile())) {
                    docsIndexer.add(reaction.getVersion());
                }
            }
        }
    }

    /**
     * CREATED and MODIFIED both re-add the directory; DELETE is left to directoryHandlerVeto on
     * the veto path.
     */
    private void directoryHandler(ChangeObject changeObject) throws SearchEngineException {

        IDirectory directory = (IDirectory) changeObject.getChangedObject();

        ObservableType observableType = changeObject.getObservableType();
        if (observableType == ObservableType.CREATED) {
            if (logger.isDebugEnabled()) {
                logger.debug("directory created: " + directory.getId());
            }
            docsIndexer.add(directory);
        }
        else if (observableType == ObservableType.MODIFIED){

            docsIndexer.add(directory);

        }
    }
        
    /**
     * Removes only the directory entry on the veto path; the files inside are not removed here,
     * unlike in removeCompleteDirectory.
     */
    private void directoryHandlerVeto(ChangeObject changeObject) throws SearchEngineException {

        IDirectory directory = (IDirectory) changeObject.getChangedObject();
        ObservableType observableType = changeObject.getObservableType();

        if (ObservableType.DELETE == observableType)
            docsIndexer.remove(directory);

    }

    private void wisObjectHandler(ChangeObject changeObject) {

        IWisObject object = (IWisObject) changeObject.getChangedObject();

        // Only index objects from workspaces and workspace templates
        if (object.getSite() instanceof WorkspaceImpl || object.getSite() instanceof WorkspaceTemplateImpl) {

            // Event types without a case, such as CHILD_ADDED, fall out of the switch with no
            // effect.
            switch (changeObject.getObservableType()) {
                case CREATED:
                    wsIndexer.add(object);
                    break;
                case MODIFIED:
                    wsIndexer.add(object);
                    break;
                case DELETE:
                    wsIndexer.remove(object);
                    break;
            }
        }
    }

    private void discussionsHandler(ChangeObject changeObject) {

        TopicImpl topic = (TopicImpl) changeObject.getChangedObject();

        // Every topic change, including CHILD_ADDED and CHILD_REMOVED, re-adds the whole topic, so
        // changes to its children are indexed through the topic; the four cases fall through to a
        // single add.
        switch (changeObject.getObservableType()) {
            case CREATED:
            case MODIFIED:
            case CHILD_ADDED:
            case CHILD_REMOVED:
                discussionsIndexer.add(topic);
                break;
            case DELETE:
                discussionsIndexer.remove(topic);
                break;
        }
    }

    /**
     * Index the directory and all files in it
     * @param dir the directory to index
     */
    public void indexCompleteDirectory(IDirectory dir) {
        // Delegates with recursive false, so only dir and its files are indexed.
        indexCompleteDirectory(dir, false);
    }

    /**
     * Index the directory and all files in it
     * @param dir the directory to index
     * @param recursive whether to also process subdirs
     */
    public void indexCompleteDirectory(IDirectory dir, boolean recursive) {

        if (logger.isDebugEnabled()) {
            logger.debug("Index complete directory: " + dir + (recursive ? " recursive" : ""));
        }

        // Each add is wrapped on its own, so a failure on the directory or on one file is logged
        // and the remaining files are still indexed.
        try {
            docsIndexer.add(dir);
        } catch (Exception e) {
            logger.error("Error while indexing directory", e);
        }

        IFile[] files = dir.getFiles();

        for (int i = 0; i < files.length; i++) {
            try {
                docsIndexer.add(files[i]);
            } catch (Exception e) {
                logger.error("Error while indexing file", e);   
            }
        }

        // Subdirectories are indexed with recursive false, so a recursive call covers dir and one
        // level below it: for root/a/b, root and a are indexed but b is not.
        if (recursive) {
            IDirectory[] subDirs = dir.getSubDirectories(false);
            for (IDirectory directory : subDirs) {
                indexCompleteDirectory(directory, false);
            }
        }

    }

    /**
     * Remove the directory and all files in it from the index
     * @param dir the directory to remove
     */
    public void removeCompleteDirectory(IDirectory dir) {

        // Files are removed before the directory; a failing file is logged and skipped, while a
        // failure removing the directory itself is caught by the outer handler.
        try {
            IFile[] files = dir.getFiles();

            for (int i = 0; i < files.length; i++) {
                try {
                    docsIndexer.remove(files[i]);
                } catch (SearchEngineException e) {
                    logger.error("Error while removing file.", e);
                }
            }
            docsIndexer.remove(dir);

        } catch (SearchEngineException e) {
            logger.error("Error while removing complete directory", e);
        }

    }

    /**
     * Start a background thread rebuilding the index of the
     * root directories.
     */
    public void rebuildDocumentIndex() {
        // The default callback ignores success and only logs the failure.
        rebuildDocumentIndex(new RecoveryCallback(){
            public void finished() {}
            public void failed(Exception e) {
                logger.error(e,e);
            }
        });
    }

    /**
     * Start a background thread recovering the documentindex
     * @param callback callback which gets notified, when the recovery in the
     * background thread has finished.
     */
    public void rebuildDocumentIndex(final RecoveryCallback callback) {

        // All work runs on a new thread, so this method returns before the rebuild ends, and the
        // callback is invoked on that thread.
        Thread recoveryThread = new Thread(new Runnable() {

            @Privileged
            public void run() {

                try {
                    // Recovery mode brackets the whole rebuild; endRecoveryMode and
                    // callback.finished are reached only if no exception other than
                    // NoSuchDirectoryException escapes the loop.
                    docsIndexer.startRecoveryMode();

                    // Rows with a null parent id are the root directories; each one is indexed
                    // with recursive true.
                    String query = "SELECT wfd_id FROM wis_file_directories WHERE wfd_parent_id IS NULL";
                    JDCResultSet rs = QueryExecuter.executeQuery(query);
                    while (rs.next()) {
                        try {
                            indexCompleteDirectory(ServiceLocator.getService(DirectoryFactory.class).getDirectory(rs.getInt(1)), true);
                        } catch (NoSuchDirectoryException e) {
                            // A root id that no longer resolves to a directory is logged and
                            // skipped, and the loop goes on with the next row.
                            logger.error(e,e);
                        }
                    }

                    docsIndexer.endRecoveryMode();

                    callback.finished();

                } catch (Exception e) {
                    // With the default callback from rebuildDocumentIndex() the error is logged
                    // twice, here and in failed.
                    logger.error(e,e);
                    callback.failed(e);
                }
            }
        });

        // Example: after one earlier rebuild of any kind, this thread is named
        // SearchIndexRecoveryThread-2 (docu).
        recoveryThread.setName("SearchIndexRecoveryThread-" + (++recoveryThreadCount) + " (docu)");
        recoveryThread.start();
    }

    /**
     * Start a background thread rebuilding the index of workspaces.
     */
    public void rebuildWorkspacesIndex() {
        rebuildWorkspacesIndex(new RecoveryCallback(){
            public void finished() {}
            public void failed(Exception e) {
                logger.error(e,e);
            }
        });
    }

    /**
     * Start a background thread recovering the workspace-index
     * @param callback callback which gets notified, when the recovery in the
     * background thread has finished.
     */
    public void rebuildWorkspacesIndex(final RecoveryCallback callback) {

        Thread recoveryThread = new Thread(new Runnable() {

            @Privileged
            public void run() {

                try {
                    wsIndexer.startRecoveryMode();
                    
                    // Every workspace row is read; ids for which the factory returns null are
                    // skipped, while any exception ends the whole rebuild before endRecoveryMode
                    // and reports failure.
                    String query = "SELECT site_id FROM site_workspace";
                    JDCResultSet rs = QueryExecuter.executeQuery(query);
                    while (rs.next()) {

                        Workspace ws = WorkspaceFactoryImpl.getInstance().getWorkspace(rs.getInt(1));
                        if (ws != null) {
                            wsIndexer.add(ws);
                        }
                    }
                    wsIndexer.endRecoveryMode();

                    callback.finished();

                } catch (Exception e) {
                    logger.error(e,e);
                    callback.failed(e);
                }
            }
        });

        recoveryThread.setName("SearchIndexRecoveryThread-" + (++recoveryThreadCount) + " (workspaces)");
        recoveryThread.start();
    }

    /**
     * Starts a discussion rebuild with a callback that ignores success and only logs failures.
     */
    public void rebuildDiscussionsIndex() {
        rebuildDiscussionsIndex(new RecoveryCallback(){
            public void finished() {}
            public void failed(Exception e) {
                logger.error(e,e);
            }
        });
    }

    /**
     * Start a background thread recovering the discussions-index
     * @param callback callback which gets notified, when the recovery in the
     * background thread has finished.
     */
    public void rebuildDiscussionsIndex(final RecoveryCallback callback) {

        Thread recoveryThread = new Thread(new Runnable() {

            @Privileged
            public void run() {
                try {
                    discussionsIndexer.startRecoveryMode();

                    // Each topic id is loaded separately; a DiscussionsException on one topic is
                    // logged and the loop continues, while any other exception ends the rebuild
                    // before endRecoveryMode.
                    String query = "SELECT de_id FROM discussion_element_topic";
                    JDCResultSet rs = QueryExecuter.executeQuery(query);

                    while (rs.next()) {

                        try {
                            Topic topic = TopicFactory.getInstance().getTopic(rs.getInt(1));

                            if (topic != null) {
                                discussionsIndexer.add(topic);
                            }

                        } catch (DiscussionsException e) {
                            logger.error(e,e);
                        }
                    }

                    discussionsIndexer.endRecoveryMode();

                    callback.finished();

                } catch (Exception e) {
                    logger.error(e,e);
                    callback.failed(e);
                }
            }
        });

        recoveryThread.setName("SearchIndexRecoveryThread-" + (++recoveryThreadCount) + " (discussions)");
        recoveryThread.start();
    }

    /**
     * Returns an instance of this plugin.
     *
     * @return an instance of this plugin <code>Searchengine</code>
     */
    public static Searchengine getInstance() {
        // Looks up the plugin that the server started instead of creating one, so callers share
        // the instance whose indexers start created.
        return BaseServer.getInstance().getStartedPlugin(Searchengine.class);
    }

    /**
     * Starts the plugin, registers its services and initializes
     * the indexers.
     */
    @Override
    public void start() {
        logStartBegin();

        try {

            // Services are loaded before any indexer exists; an exception at any step is logged,
            // leaves the indexers not yet created null, and skips logStartFinish.
            ServiceHelper.getInstance().loadService(ParserProvider.class, new ParserProviderImpl());
            ServiceHelper.getInstance().loadService(ISearchengine.class, this);
            ServiceHelper.getInstance().loadService(QueuedIndexerRegistry.class, new QueuedIndexerRegistry());

            // Each indexer is created and filled from the database before the next one is built.
            docsIndexer = new VersionedFSIndexer();
            docsIndexer.fillQueueFromDB();

            wsIndexer = new WorkspacesIndexer();
            wsIndexer.fillQueueFromDB();

            discussionsIndexer = new DiscussionsIndexer();
            discussionsIndexer.fillQueueFromDB();

            logStartFinish();

        } catch (Exception e) {
            logger.error("Unable to start Searchengine.", e);
        }
    }

    /**
     * Stops the indexers and closes all indexes.
     */
    @Override
    public void stop() {

        logStopBegin();

        try {

            // Indexers end before the indexes are closed; if stopping throws, closeAll is skipped,
            // but logStopFinish still runs.
            stopIndexers();
            LuceneIndexManager.getInstance().closeAll();

        } catch (Exception e) {
            logger.error("Failed closing the index.", e);
        }
        logStopFinish();
    }

    /**
     * Stop all indexers.
     * @throws SearchEngineException
     */
    private void stopIndexers() throws SearchEngineException {

        logger.info("Stopping the QueuedIndexers");

        if (logger.isDebugEnabled()) {
            logger.debug("Stopping the file-indexer");
        }
        // Indexers are ended in a fixed order: documents, workspaces, discussions; an exception
        // from one skips the later end calls and propagates to stop.
        docsIndexer.end();
        if (logger.isDebugEnabled()) {
            logger.debug("Finished stopping the file-indexer");
            logger.debug("Stopping the workspaces-indexer");
        }
        wsIndexer.end();
        if (logger.isDebugEnabled()) {
            logger.debug("Finished stopping the workspaces-indexer");
            logger.debug("Stopping the discussions-indexer.");
        }
        discussionsIndexer.end();
        if (logger.isDebugEnabled()) {
            logger.debug("Finished stopping the discussions-indexer.");
        }

        logger.info("Finished stopping the QueuedIndexers");
     }
}
