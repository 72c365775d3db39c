/*
 * Answers the mail module's permission questions by delegating each one to an existing platform
 * check. These cover updating templates and workspaces, listing directories, reading files and
 * counting file reactions. Services are fetched from the OSGi locator on every call.
 */
package com.norvatro.workplace.mail.core.security;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplateSH;
import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.security.MailSecurity;

public class MailSecurityImpl implements MailSecurity {

    /**
     * Turning mail on for a template needs the right to update that template.
     */
    public boolean maySetMailEnabled(WorkspaceTemplate template) {
        return WorkspaceTemplateSH.mayUpdate(template);
    }

    /**
     * Choosing a workspace's mail folder needs the right to update the workspace.
     */
    public boolean maySetWorkspaceMailFolder(Workspace workspace) {
        return WorkspaceSH.mayUpdate(workspace);
    }

    /**
     * A mail folder may be viewed exactly when its representing directory may be listed.
     */
    public boolean mayViewFolderContents(Folder folder) {
        return OsgiServiceLocator.getService(DirectorySecurity.class).mayListFiles(folder.getRepresentingDirectory());
    }

    public boolean mayViewFileContents(IFile file) {
        return OsgiServiceLocator.getService(FileSecurity.class).mayRead(file);
    }

    /**
     * The reaction factory is passed to the static check, which decides whether this file's
     * reactions may be counted.
     */
    public boolean mayCountFileComments(IFile file) {
        FileReactionFactory factory = OsgiServiceLocator.getService(FileReactionFactory.class);
        return FileReactionFactorySH.mayCountReactions(factory, file);
    }
}
