/*
 * Stores each workspace's mail folder as a directory object under a single key in that workspace's
 * system preferences, and wraps it in a new FolderImpl on every read. setWorkspaceMailFolder
 * checks MailSecurity, builds one change event holding the stored folder and the new one, and
 * calls the registered listeners either before the write (when clearing) or after a successful
 * flush (when setting). Listeners therefore still find the old folder stored while it is being
 * cleared, and find the new one already saved when it is set. isInMailFolder and delete resolve a
 * file system object to its related workspace through RelatedWorkspaceService and compare it
 * against that workspace's folder.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailStoreException;
import com.norvatro.workplace.mail.api.event.MailFolderServiceListener;
import com.norvatro.workplace.mail.api.event.WorkspaceMailFolderChangeEvent;
import com.norvatro.workplace.mail.api.security.MailSecurity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.service.prefs.BackingStoreException;

public class MailFolderServiceImpl implements MailFolderService {
    /**
     * Preference key under which the folder's IDirectory is stored.
     */
    private static final String KEY_DIRECTORY = "index-directory";
    /**
     * A copy-on-write list lets a listener add or remove listeners during folderChanged without
     * disturbing the loop that is calling it.
     */
    private final List<MailFolderServiceListener> listeners = new CopyOnWriteArrayList<MailFolderServiceListener>();

    /**
     * Returns null when the workspace has no stored directory.
     */
    public Folder getWorkspaceMailFolder(final Workspace workspace)
            throws MailStoreException {
        return getMailFolder(getPrefs(workspace));
    }

    public void setWorkspaceMailFolder(final Workspace workspace,
            final IDirectory directory) {
        /** first check if the mail folder may be set for this workspace */
        final MailSecurity security = OsgiServiceLocator
                .getService(MailSecurity.class);
        // The permission check runs before any preference is read, so a denied caller gets
        // UnauthorizedException and nothing is stored or announced.
        if (!security.maySetWorkspaceMailFolder(workspace)) {
            throw new UnauthorizedException();
        }

        /** continue */
        final SpiderPreferences prefs = getPrefs(workspace);
        // Read before the put, so the event carries the previously stored folder, or null if there
        // was none.
        final Folder currentFolder = getMailFolder(prefs);
        final Folder newFolder = directory == null ? null : new FolderImpl(
                directory);

        /** notify listeners if an old folder is removed */
        final WorkspaceMailFolderChangeEvent e = new WorkspaceMailFolderChangeEvent(
                workspace, currentFolder, newFolder);

        // When clearing, listeners run while the old directory is still stored. This happens even
        // when nothing was stored, in which case both the old and new values in the event are
        // null.
        if (directory == null) {
            for (final MailFolderServiceListener l : listeners) {
                l.folderChanged(e);
            }
        }

        /** save */
        prefs.putObject(KEY_DIRECTORY, directory);
        // The flush persists the put, and a BackingStoreException is rethrown as
        // MailStoreException. When clearing, listeners have already been called by this point.
        try {
            prefs.flush();
        } catch (final BackingStoreException ex) {
            throw new MailStoreException(ex);
        }

        /** notify listeners if a new folder is set */
        if (directory != null) {
            // When setting, listeners run only after the flush succeeded, so a failed save fires
            // no event for the new folder.
            for (final MailFolderServiceListener l : listeners) {
                l.folderChanged(e);
            }
        }
    }

    /**
     * The stored object is cast to IDirectory. An absent key yields the null default and so a null
     * folder.
     */
    private Folder getMailFolder(final SpiderPreferences preferences) {
        final IDirectory directory = (IDirectory)preferences
                .getObject(KEY_DIRECTORY, null);
        if (directory != null) {
            return new FolderImpl(directory);
        }

        return null;
    }

    /**
     * Looks up the preferences service on every call and uses the workspace's system preferences,
     * not a user's.
     */
    private SpiderPreferences getPrefs(final Workspace workspace) {
        final SpiderPreferencesService prefsService = OsgiServiceLocator
                .getService(SpiderPreferencesService.class);
        return prefsService.getSystemPreferences(workspace);
    }

    /**
     * Returns an empty collection whatever folders are stored.
     */
    public Collection<Folder> getAllMailFolders() throws MailStoreException {
        return Collections.emptyList();
    }

    /**
     * Returns false when the object has no related workspace or that workspace has no folder.
     * Otherwise the folder's directory decides through isAncestorOf. A MountException from the
     * lookup is rethrown as MailStoreException.
     */
    public boolean isInMailFolder(final FileSystemObject directory)
            throws MailStoreException {
        try {
            final RelatedWorkspaceService relatedWorkspaceService = OsgiServiceLocator
                    .getService(RelatedWorkspaceService.class);
            final Workspace relatedWorkspace = relatedWorkspaceService
                    .getRelatedWorkspace(directory);

            if (relatedWorkspace == null) {
                return false;
            }

            final Folder folder = getWorkspaceMailFolder(relatedWorkspace);
            if (folder == null) {
                return false;
            }

            return folder.getRepresentingDirectory().isAncestorOf(directory);
        } catch (final MountException ex) {
            throw new MailStoreException(ex);
        }
    }

    /**
     * Clears the workspace setting only when the given directory equals the folder's directory
     * itself, so deleting a subdirectory changes nothing. The clear goes through
     * setWorkspaceMailFolder, so its permission check and listener calls apply here too.
     */
    public void delete(final IDirectory directory) throws MailStoreException {
        try {
            final RelatedWorkspaceService relatedWorkspaceService = OsgiServiceLocator
                    .getService(RelatedWorkspaceService.class);
            final Workspace relatedWorkspace = relatedWorkspaceService
                    .getRelatedWorkspace(directory);

            if (relatedWorkspace == null) {
                return;
            }

            final Folder folder = getWorkspaceMailFolder(relatedWorkspace);
            if (folder != null
                    && directory.equals(folder.getRepresentingDirectory()))
            // if the removed directory equals the mail folder,
            // remove the mail folder from the workspace.
            {
                setWorkspaceMailFolder(relatedWorkspace, null);
            }
        } catch (final MountException e) {
            throw new MailStoreException("Failed to handle directory removal",
                    e);
        }
    }

    public void addListener(final MailFolderServiceListener l) {
        listeners.add(l);
    }

    public void removeListener(final MailFolderServiceListener l) {
        listeners.remove(l);
    }
}
