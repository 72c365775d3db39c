package com.norvatro.workplace.mail.api;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.event.MailIndexerListener;

/**
 * Defines a source for indexing mail folders and mails in non-mail enabled folders.
 */
public interface MailIndexer {

    /**
     * Indexes the complete repository.
     * <p>
     * Any mails already indexed that are not changed, as determined by {@link MessagePersister#isUpToDate(IFile)} are not re-indexed.
     * In addition, any mail still indexed that are no longer present are removed from the index.
     * </p>
     *
     * @throws MailIndexException  Thrown when something goes wrong indexing
     */
    void indexRepository() throws MailIndexException;

    /**
     * Indexes the mails in a folder.
     * <p>
     * Only the folder/workspace specified is indexed, not its sub-directories.
     * </p>
     * <p>
     * Any mails already indexed that are not changed, as determined by {@link MessagePersister#isUpToDate(IFile)} are not re-indexed.
     * </p>
     *
     * @param workspace The folder/workspace which needs to be indexed
     *
     * @throws MailIndexException  Thrown when something goes wrong indexing
     */
    void indexFolder(Workspace workspace) throws MailIndexException;

    /**
     * Returns <code>true</code> when the workspace is currently being indexed, <code>false</code> otherwise.
     *
     * @param workspace The folder/workspace which may be being indexed
     *
     * @return  <code>true</code> when the workspace is being indexed, <code>false</code> otherwise
     */
    boolean isBeingIndexed(final Workspace workspace);

    /**
     * Removes a folder from the index.
     * <p>
     * Only the folder specified is removed from the index, not its sub-directories.
     * </p>
     *
     * @param mailFolder    The mail folder to remove from the index
     *
     * @throws MailIndexException  Thrown when something goes wrong removing the folder
     */
    void removeFolder(Folder mailFolder) throws MailIndexException;

    /**
     * Indexes a file is a mail file.
     * <p>
     * Only the file specified is indexed. If the file does not represent a mail, then nothing is stored.
     * This method is intended to be called when a new file is uploaded directly to a mail folder or an existing
     * mail file is updated.
     * </p>
     * <p>
     * Any mails already indexed that are not changed, as determined by {@link MessagePersister#isUpToDate(IFile)} are not re-indexed.
     * </p>
     *
     * @param file  The file to index
     *
     * @throws MailIndexException  Thrown when something goes wrong indexing the file
     */
    void indexFile(IFile file) throws MailIndexException;

    /**
     * Removes a file from the mail index.
     * <p>
     * When <i>f</i> represents a file registered as a mail, then the values persisted for <i>f</i> are
     * removes from the repository. Any representation for <i>f</i> is deleted as well.
     * </p>
     *
     * @param file  The file to remove
     *
     * @throws MailIndexException  Thrown when something goes wrong removing the file
     */
    void removeFile(IFile file) throws MailIndexException;

    /**
     * Adds a listener to the indexer.
     *
     * The added listener will receive update events from now on.
     *
     * @param listener  The listener to add
     */
    void addListener(MailIndexerListener listener);

    /**
     * Removes a listener from the indexer.
     *
     * The removed listener will only receive update events until actually removed.
     *
     * @param listener  The listener to remove
     */
    void removeListener(MailIndexerListener listener);
}
