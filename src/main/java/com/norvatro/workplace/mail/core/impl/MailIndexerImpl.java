/*
 * Feeds mail files from workspace mail folders into the message and attachment persisters, using
 * whichever MailParser services are registered. On construction it subscribes to
 * MailFolderService, so that clearing or replacing a workspace's folder removes the old folder's
 * entries and indexes the new folder. Indexing visits the directories from
 * getSubDirectories(false) and then the folder itself, and announces each folder and stored
 * message through a veto notifier and then a plain notifier. A per-workspace run counter backs
 * isBeingIndexed. Listeners in an EventListenerList receive start and finish events, and
 * FineGrainedIndexerListener instances also receive per-file events.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.events.api.SpiderEventNotifier;
import com.norvatro.osgi.services.events.api.SpiderVetoEventNotifier;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailIndexException;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.MessagePersister;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentPersister;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;
import com.norvatro.workplace.mail.api.event.FineGrainedIndexerListener;
import com.norvatro.workplace.mail.api.event.MailFolderServiceListener;
import com.norvatro.workplace.mail.api.event.MailIndexerListener;
import com.norvatro.workplace.mail.api.event.WorkspaceMailFolderChangeEvent;
import com.norvatro.workplace.mail.api.event.WorkspaceMailIndexEvent;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.core.attachment.AttachmentImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.swing.event.EventListenerList;

public class MailIndexerImpl implements MailIndexer {
    private static final Logger logger = Logger
            .getLogger(MailIndexerImpl.class);

    /**
     * Listeners are kept per class key. A fine-grained listener is stored under both keys, so it
     * receives both coarse and per-file events.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Holds the workspaces whose folder is being indexed right now, each mapped to the number of
     * runs in progress.
     */
    private final ConcurrentMap<Workspace, Object> indexing = new ConcurrentHashMap<Workspace, Object>();

    /**
     * MailFolderService must already be registered when this is constructed, because the lookup
     * result is used without a null check.
     */
    public MailIndexerImpl() {
        final MailFolderService service = OsgiServiceLocator
                .getService(MailFolderService.class);
        service.addListener(new MailFolderServiceListener() {
            public void folderChanged(final WorkspaceMailFolderChangeEvent e) {
                // When a folder is replaced, the event has both values set, so the old folder's
                // entries are removed before the new folder is indexed.
                if (e.getOldValue() != null) {
                    // Remove any indexed messages inside the folder
                    removeFolder(e.getOldValue());
                }
                if (e.getNewValue() != null) {
                    // The event's source serves as the workspace for the start and finish events
                    // and for the run counter.
                    indexFolder(e.getNewValue(), e.getSource());
                }
            }
        });
    }

    /**
     * Indexes every workspace of every mail-enabled template. The finally block sends
     * fullIndexFinished even if one workspace throws, but that exception still propagates and the
     * remaining workspaces are skipped.
     */
    public void indexRepository() {
        notifyFullIndexStarted();
        try {
            final WorkspaceMailService workspaceMailService = OsgiServiceLocator
                    .getService(WorkspaceMailService.class);
            for (final WorkspaceTemplate template : workspaceMailService
                    .getMailEnabledTemplates()) {
                for (final Workspace workspace : template.getWorkspaces()) {
                    indexFolder(workspace);
                }
            }
        } finally {
            notifyFullIndexFinished();
        }
    }

    private void notifyFullIndexStarted() {
        for (final MailIndexerListener l : listenerList
                .getListeners(MailIndexerListener.class)) {
            l.fullIndexStarted();
        }
    }

    private void notifyFullIndexFinished() {
        for (final MailIndexerListener l : listenerList
                .getListeners(MailIndexerListener.class)) {
            l.fullIndexFinished();
        }
    }

    /**
     * Returns quietly when no parser is registered or the workspace has no folder. The private
     * overload fetches the parsers again.
     */
    public void indexFolder(final Workspace workspace) {
        final Collection<MailParser> parsers = getParsers();
        if (parsers.isEmpty()) {
            return;
        }

        final MailFolderService service = OsgiServiceLocator
                .getService(MailFolderService.class);
        final Folder folder = service.getWorkspaceMailFolder(workspace);
        if (folder == null) {
            return;
        }

        indexFolder(folder, workspace);
    }

    private void indexFolder(final Folder folder, final Workspace workspace) {
        final Collection<MailParser> parsers = getParsers();
        if (parsers.isEmpty()) {
            return;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Indexing mail folder of " + workspace);
        }

        // The counter is raised before the try, so the finishIndexing in the finally block always
        // balances it, even if an indexStarted listener throws.
        startIndexing(workspace);

        final WorkspaceMailIndexEvent event = new WorkspaceMailIndexEvent(
                workspace);
        try {
            for (final MailIndexerListener listener : listenerList
                    .getListeners(MailIndexerListener.class)) {
                listener.indexStarted(event);
            }

            // Subdirectories are indexed before the main directory. Each directory gets its own
            // folder announcement ahead of its files.
            final IDirectory mainDir = folder.getRepresentingDirectory();
            for (final IDirectory dir : mainDir.getSubDirectories(false)) {
                indexDir(dir, parsers);
            }
            indexDir(mainDir, parsers);
        } finally {
            finishIndexing(workspace);
        }

        // indexFinished fires only after a run completes without an exception, while the counter
        // is released either way.
        for (final MailIndexerListener listener : listenerList
                .getListeners(MailIndexerListener.class)) {
            listener.indexFinished(event);
        }
    }

    /**
     * True while at least one run for the workspace is in progress.
     */
    public boolean isBeingIndexed(final Workspace workspace) {
        return indexing.containsKey(workspace);
    }

    /**
     * Locking the map makes the read and the put one step with respect to finishIndexing. For
     * example, two overlapping runs take the count from 1 to 2, the first finish drops it to 1,
     * and the second removes the entry.
     */
    private void startIndexing(final Workspace workspace) {
        synchronized (indexing) {
            final Integer runs = (Integer) indexing.get(workspace);
            indexing.put(workspace, Integer.valueOf(runs == null ? 1 : runs.intValue() + 1));
        }
    }

    private void finishIndexing(final Workspace workspace) {
        synchronized (indexing) {
            final Integer runs = (Integer) indexing.get(workspace);
            // A missing entry or a count of 1 or less removes the key, so a finish without a
            // matching start never leaves a zero or negative count behind.
            if (runs == null || runs.intValue() <= 1) {
                indexing.remove(workspace);
            } else {
                indexing.put(workspace, Integer.valueOf(runs.intValue() - 1));
            }
        }
    }

    /**
     * Mirrors indexFolder's order: subdirectories first, then the main directory. Within each
     * directory, files are removed before the folder's delete events. A MailIndexException from
     * the persister propagates to the caller.
     */
    public void removeFolder(final Folder folder) throws MailIndexException {
        if (logger.isDebugEnabled()) {
            logger.debug("Removing mail folder " + folder
                    + " from the index");
        }
        final IDirectory mainDir = folder.getRepresentingDirectory();
        for (final IDirectory dir : mainDir.getSubDirectories(false)) {
            removeDir(dir);
        }
        removeDir(mainDir);
    }

    /**
     * Indexes the file only if MailFolderService places it inside some workspace's mail folder.
     * Any exception, including from that check, is logged rather than thrown.
     */
    public void indexFile(final IFile file) {
        final Collection<MailParser> parsers = getParsers();
        if (parsers.isEmpty()) {
            return;
        }

        try {
            final MailFolderService service = OsgiServiceLocator
                    .getService(MailFolderService.class);
            if (service.isInMailFolder(file)) {
                indexFile(file, parsers);
            }
        } catch (final Exception e) {
            logger.error("Failed to index file " + file, e);
        }
    }

    /**
     * Callers must pass at least one parser. Every caller returns early on an empty collection, so
     * the exception marks a broken caller.
     */
    private void indexDir(final IDirectory dir,
            final Collection<MailParser> parsers) {
        if (parsers.isEmpty()) {
            throw new IllegalArgumentException("parsers");
        }

        final Folder folder = new FolderImpl(dir);
        notifyCreated(folder, true);
        notifyCreated(folder, false);

        for (final IFile file : dir.getFiles()) {
            indexFile(file, parsers);
        }
    }

    /**
     * Files are removed before the folder's delete events, so listeners hear about the contents
     * before the container.
     */
    private void removeDir(final IDirectory dir) throws MailIndexException {
        for (final IFile file : dir.getFiles()) {
            removeFile(file);
        }
        final Folder folder = new FolderImpl(dir);
        notifyDeleted(folder, true);
        notifyDeleted(folder, false);
    }

    /**
     * The up-to-date check comes before any parsing, so unchanged files cost no parse and only
     * raise a skipped event.
     */
    private void indexFile(final IFile file,
            final Collection<MailParser> parsers) {
        if (parsers.isEmpty()) {
            throw new IllegalArgumentException("parsers");
        }

        if (getMessagePersister().isUpToDate(file)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Skipped indexing of " + file.getName()
                        + ", already up to date");
            }
            notifyFileSkipped(file);
            return;
        }

        try {
            // Parsers are tried in the iteration order of the registered services, and the first
            // one returning non-null values wins. A file that no parser recognizes is left
            // unstored, with only a debug line. An exception from any parser or from store is
            // logged and ends the attempt for this file.
            for (final MailParser parser : parsers) {
                // A new InputStreamProviderImpl is built for each parser, so each parser reads the
                // file through its own provider.
                final MailParser.ParsedValues values = parser.parse(file.getName(),
                        new InputStreamProviderImpl(file));
                if (values != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Parser " + parser
                                + " recognized " + file.getName());
                    }
                    final Message message = store(values, file);
                    notifyMessageIndexed(file, message);
                    return;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("No parser recognized " + file.getName());
            }
        } catch (final Exception e) {
            logger.error("Failed to index file " + file, e);
        }
    }

    private void notifyMessageIndexed(final IFile file, final Message message) {
        for (final FineGrainedIndexerListener l : listenerList
                .getListeners(FineGrainedIndexerListener.class)) {
            l.indexedMessage(file, message);
        }
    }

    private void notifyFileSkipped(final IFile file) {
        for (final FineGrainedIndexerListener l : listenerList
                .getListeners(FineGrainedIndexerListener.class)) {
            l.skippedUpToDateFile(file);
        }
    }

    /**
     * A mail file is made read-only before its message is built. If the veto-created notification
     * throws, the exception propagates before the persister is called, so the message is not
     * stored.
     */
    private Message store(final MailParser.ParsedValues values, final IFile file)
            throws Exception {
        /** Mail files are marked read only before they are stored. */
        if (!file.isReadOnly()) {
            OsgiServiceLocator.getService(FileReadOnlyMarkerHandler.class)
                    .mark(file);
        }

        final Message message = new MessageImpl(values.getMessageValues(),
                file);
        notifyCreated(message, true);

        getMessagePersister().store(message);
        notifyCreated(message, false);

        // Store attachments
        final Collection<Attachment> attachments = new ArrayList<Attachment>();
        for (final AttachmentValues v : values.getAttachmentValues()) {
            attachments.add(new AttachmentImpl(v));
        }
        // Attachments are stored only after the message itself is persisted. A message without
        // attachments still passes an empty collection.
        getAttachmentPersister().storeAttachments(message, attachments);

        return message;
    }

    /**
     * Looks the parsers up on every call, so parsers registered after startup are used by later
     * runs.
     */
    private Collection<MailParser> getParsers() {
        return OsgiServiceLocator.getServices(MailParser.class).values();
    }

    /**
     * Attachments for the file are deleted unconditionally. The message delete, wrapped in veto
     * and plain delete events, happens only when the persister returns a message for the file.
     */
    public void removeFile(final IFile file) throws MailIndexException {
        getAttachmentPersister().delete(file);
        final Message msg = getMessagePersister().get(file);
        if (msg != null) {
            notifyDeleted(msg, true);
            getMessagePersister().delete(file);
            notifyDeleted(msg, false);
        }
    }

    /**
     * The veto flag chooses between the veto notifier and the plain notifier. If that service is
     * absent, no created event and no child-added event is sent. The child-added event to the
     * parent follows the created event.
     */
    private void notifyCreated(final MailObject mailObject, final boolean veto) {
        SpiderEventNotifier notifier = null;
        if (veto) {
            notifier = OsgiServiceLocator.getService(SpiderVetoEventNotifier.class);
        } else {
            notifier = OsgiServiceLocator.getService(SpiderEventNotifier.class);
        }
        if (notifier != null) {
            notifier.notifyCreated(mailObject);

            final Folder parent = mailObject.getParent();
            if (parent != null) {
                notifier.notifyChildAdded(parent, mailObject);
            }
        }
    }

    /**
     * Same selection as notifyCreated, sending a deleted event and then a child-removed event to
     * the parent.
     */
    private void notifyDeleted(final MailObject mailObject, final boolean veto) {
        SpiderEventNotifier notifier = null;
        if (veto) {
            notifier = OsgiServiceLocator.getService(SpiderVetoEventNotifier.class);
        } else {
            notifier = OsgiServiceLocator.getService(SpiderEventNotifier.class);
        }
        if (notifier != null) {
            notifier.notifyDeleted(mailObject);

            final Folder parent = mailObject.getParent();
            if (parent != null) {
                notifier.notifyChildRemoved(parent, mailObject);
            }
        }
    }

    /**
     * A FineGrainedIndexerListener is registered under its own key as well as the coarse key.
     * removeListener undoes both registrations.
     */
    public void addListener(final MailIndexerListener l) {
        if (l instanceof FineGrainedIndexerListener) {
            listenerList.add(FineGrainedIndexerListener.class,
                    (FineGrainedIndexerListener)l);
        }
        listenerList.add(MailIndexerListener.class, l);
    }

    public void removeListener(final MailIndexerListener l) {
        if (l instanceof FineGrainedIndexerListener) {
            listenerList.remove(FineGrainedIndexerListener.class,
                    (FineGrainedIndexerListener)l);
        }
        listenerList.remove(MailIndexerListener.class, l);
    }

    /**
     * Looked up on every call, not cached.
     */
    private MessagePersister getMessagePersister() {
        return OsgiServiceLocator.getService(MessagePersister.class);
    }

    private AttachmentPersister getAttachmentPersister() {
        return OsgiServiceLocator.getService(AttachmentPersister.class);
    }
}
