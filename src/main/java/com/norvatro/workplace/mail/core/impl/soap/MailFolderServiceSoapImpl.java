/*
 * Builds the sorted WebDAV folder paths of the mail folders the current user reaches through their
 * workspaces. A workspace contributes a path only when its template has mail enabled and is
 * mount-visible, and the mail folder service returns a folder for it. Each path starts with the
 * workspace display name, continues through the folder's ancestor directories and its own name,
 * and ends with '/'.
 */
package com.norvatro.workplace.mail.core.impl.soap;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.soap.api.MailFolderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MailFolderServiceSoapImpl implements MailFolderService {

    /**
     * This shared empty array is returned when there is no current user or the user has no
     * workspaces.
     */
    private static final String[] EMPTY_PATHS_ARRAY = new String[0];
    private static final char WEBDAV_SEPARATOR_CHAR = '/';

    @Override
    public String[] getWebdavMailFolderPaths() {
        final User currentUser = OsgiServiceLocator.getService(CurrentUserService.class)
                .getCurrentUser();
        if (currentUser == null) {
            return EMPTY_PATHS_ARRAY;
        }

        final Workspace[] workspaces = OsgiServiceLocator.getService(WorkspaceFactory.class)
                .getWorkspaces(currentUser);
        if (workspaces.length == 0) {
            return EMPTY_PATHS_ARRAY;
        }

        final List<String> pathsList = new ArrayList<>();
        // The name is fully qualified because the SOAP interface this class implements has the
        // same simple name.
        final com.norvatro.workplace.mail.api.MailFolderService mailFolderService = OsgiServiceLocator
                .getService(com.norvatro.workplace.mail.api.MailFolderService.class);
        final WorkspaceMailService workspaceMailService = OsgiServiceLocator
                .getService(WorkspaceMailService.class);

        for (final Workspace workspace : workspaces) {
            final WorkspaceTemplate template = workspace.getWorkspaceTemplate();
            if (workspaceMailService.isMailEnabled(template) && template.isMountVisible()) {
                final Folder mailFolder = mailFolderService.getWorkspaceMailFolder(workspace);
                if (mailFolder != null) {
                    final StringBuilder path = new StringBuilder(workspace.getDisplayName());
                    final IDirectory directory = mailFolder.getRepresentingDirectory();
                    final IDirectory[] parents = directory.getParents();
                    if (parents.length > 0) {
                        // Ancestors are appended from index length-2 down to 0, so the last entry
                        // of parents is left out and index 0 sits next to the folder name. For
                        // example, display name Team, parents {A, B, R} and folder Inbox give
                        // Team/B/A/Inbox/. One parent gives Team/Inbox/, and no parents give
                        // Team/.
                        for (int i = parents.length - 2; i >= 0; i--) {
                            path.append(WEBDAV_SEPARATOR_CHAR).append(parents[i].getName());
                        }
                        path.append(WEBDAV_SEPARATOR_CHAR).append(directory.getName());
                    }
                    path.append(WEBDAV_SEPARATOR_CHAR);
                    pathsList.add(path.toString());
                }
            }
        }

        // Sorting in natural String order makes the result independent of the order in which
        // getWorkspaces returned the workspaces.
        final String[] pathsArray = pathsList.toArray(new String[pathsList.size()]);
        Arrays.sort(pathsArray);
        return pathsArray;
    }

}
