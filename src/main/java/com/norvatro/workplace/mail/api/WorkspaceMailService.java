package com.norvatro.workplace.mail.api;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.event.WorkspaceMailServiceListener;

import java.util.Collection;

/**
 * Service used to retrieve messages from a workspace.
 * <p>
 * Mail files can only be stored in workspaces with a {@link WorkspaceTemplate} that has mail enabled.
 * Therefor it must be possible for a {@link WorkspaceTemplate} to enable mail.
 * Any mails are always retrieved from a workspace which is not mail enabled.
 * <p>
 */
public interface WorkspaceMailService {
    /**
     * Determines if a workspace template enables mails.
     * <p>
     * If a workspace has mail enabled workspaces created based on it should only be considered mail enabled as well.
     * </p>
     *
     * @param  workspaceTemplate    The workspace template to check
     *
     * @return <code>true</code> when mails are enabled in workspaces of the given template, <code>false</code> otherwise
     */
    boolean isMailEnabled(WorkspaceTemplate workspaceTemplate);

    /**
     * Enables mails in workspace template.
     * <p>
     * Mails are only enabled for the provided template, not for sub-templates nor workspaces created based on the template.
     * </p>
     * <p>
     * By default no templates are mail enabled.
     * </p>
     *
     * @param template      The template for which to enable mail
     * @param mailEnabled   Parameter indicating if the workspace is mail enabled
     *
     * @throws MailStoreException   Thrown when something goes wrong enabling mail on the workspace template
     */
    void setMailEnabled(WorkspaceTemplate template, boolean mailEnabled) throws MailStoreException;

    /**
     * Returns all workspace templates for which mail enabled.
     *
     * @return All workspace templates for which mail enabled
     *
     * @throws MailStoreException   Thrown when something goes wrong getting the mail enabled workspace templates
     */
    Collection<WorkspaceTemplate> getMailEnabledTemplates() throws MailStoreException;

    /**
     * Returns the mail encoded in a file.
     * <p>
     * Returns {@code null} when the file does not represent a mail.
     * </p>
     *
     * @param  file The file which may represent a mail
     *
     * @return The mail represented by the file, or {@code null} if the file does not represent a mail
     *
     * @throws MailStoreException   Thrown when something goes wrong retrieving the mail that the file represents.
     */
    Message getMessage(IFile file) throws MailStoreException;

    /**
     * Adds a listener to the service.
     *
     * The added listener will receive update events from now on.
     *
     * @param listener  The listener to add
     */
    void addListener(WorkspaceMailServiceListener listener);

    /**
     * Removes a listener from the service.
     *
     * The removed listener will only receive update events until actually removed.
     *
     * @param listener  The listener to remove
     */
    void removeListener(WorkspaceMailServiceListener listener);

}
