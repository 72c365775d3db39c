/*
 * Confirms deleting a site object. On each invoke it builds a question worded for the object's
 * concrete type and, for workspaces, a warning about conflicting resources. Yes deletes the object
 * and hands any exception to RicliApp.throwable.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.ricli.RicliApp;
import com.norvatro.services.language.KeywordConstants;

public class SiteItemDeleteMessage extends ConfirmationMessage
{
    private AbstractWorkspace site;

    public SiteItemDeleteMessage(AbstractWorkspace site)
    {
        this.site = site;
    }

    @Override
    public void invoke()
    {
        String question;
        String lockWarning = null;
        setTitle(KeywordConstants.REMOVE_OBJECT_UCASE.getLocalized(site.getDisplayName()));
        // Type checks pick the wording: workspace, workspace template, or the generic remove
        // question for anything else.
        if (site instanceof WorkspaceImpl)
        {
            question = KeywordConstants.REMOVE_WORKPSPACE_QUESTION.getLocalized(site.getDisplayName());
            int conflictsCount = WorkspaceFactoryImpl.getInstance().getMountProvider().getConflictingResources((Workspace) site).size();
            // A warning is added only when at least one conflicting resource exists, and it
            // carries the count.
            if (conflictsCount > 0)
            {
                lockWarning = KeywordConstants.REMOVE_WORKPSPACE_LOCK_WARNING.getLocalized(conflictsCount);
            }
        }
        else if (site instanceof WorkspaceTemplateImpl)
        {
            int count = ((WorkspaceTemplateImpl) site).countWorkspaces();
            // A template still used by workspaces gets the in-use wording with that count; for
            // example, 2 workspaces give a question naming 2.
            if (count > 0)
            {
                question = KeywordConstants.REMOVE_WORKSPACE_TYPE_IN_USE_QUESTION.getLocalized(site.getDisplayName(),count);
            }
            else
            {
                question = KeywordConstants.REMOVE_WORKSPACE_TYPE_NOT_IN_USE_QUESTION.getLocalized(site.getDisplayName());
            }
        }
        else
        {
            question = KeywordConstants.REMOVE_OBJECT_QUESTION.getLocalized(site.getDisplayName());
        }

        // Example: 3 conflicts give the question, a blank line, then the warning for 3; without a
        // warning the question stands alone.
        setText(question + (lockWarning != null ? "\n\n" + lockWarning: ""));

        super.invoke();
    }

    @Override
    public boolean yes()
    {

        try
        {
            site.delete();
        }
        catch (Exception e)
        {
            RicliApp.throwable(e);
        }

        // Closes the dialog even if delete failed.
        return true;
    }
}
