package com.norvatro.workplace.mail.api;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.workplace.mail.api.event.MailFolderServiceListener;

import java.util.Collection;

/**
 * Service used to get information about a mail folder.
 */
public interface MailFolderService {

    /**
     * Returns all mail folders available in the repository
     *
     * @return  The available mail folders
     *
     * @throws MailStoreException    When something goes wrong retrieving the mail folders
     */
    Collection<Folder> getAllMailFolders() throws MailStoreException;

    /**
     * Returns the mail folder for a workspace.
     * <p>
     * If there is no mail folder set for this folder then <code>null</code> is returned.
     * </p>
     *
     * @param folder    The {@link Workspace} for which to retrieve the mail folder
     *
     * @return  The mail folder or <code>null</code> if not present
     *
     * @throws MailStoreException Thrown when something goes wrong retrieving the mail folder
     */
    Folder getWorkspaceMailFolder(Workspace folder) throws MailStoreException;

    /**
     * Sets the mail folder for a workspace.
     * <p>
     * The {@code mailFolder} must be in the same site as the workspace.
     * </p>
     * <p>
     * If the {@code mailFolder} is <code>null</code> then the old folder is unset. However, if no folder was
     * set then it has no effect.
     * </p>
     *
     * @param workspace The {@link Workspace} for which to set the mail folder
     * @param mailFolder The {@link IDirectory} for which to set the mail folder
     */
    void setWorkspaceMailFolder(Workspace workspace, IDirectory mailFolder);

    /**
     * Determines if a file is in a mail folder.
     * <p>
     * A file is <i>in</i> a mail folder if its parent directory is a mail folder or one of its child
     * directories is a mail folder.
     * </p>
     *
     * @param fileSystemObject    The {@link FileSystemObject} to check
     *
     * @return <code>true</code> when the file is in a mail folder, <code>false</code> otherwise
     *
     * @throws MailStoreException    When something goes wrong retrieving the mail folder information
     */
    boolean isInMailFolder(FileSystemObject fileSystemObject) throws MailStoreException;

    /**
     * Adds a listener to the service.
     *
     * The added listener will receive update events from now on.
     *
     * @param listener  The listener to add
     */
    void addListener(MailFolderServiceListener listener);

    /**
     * Removes a listener from the service.
     *
     * The removed listener will only receive update events until actually removed.
     *
     * @param listener  The listener to remove
     */
    void removeListener(MailFolderServiceListener listener);

    /**
     * Takes the IDirectory rather than a Folder, like setWorkspaceMailFolder. MailStoreException
     * extends RuntimeException, so the throws clause only documents it, and callers are not forced
     * by the compiler to catch it.
     */
    void delete(IDirectory folder) throws MailStoreException;
}
