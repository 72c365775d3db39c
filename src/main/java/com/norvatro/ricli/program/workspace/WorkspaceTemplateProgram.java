package com.norvatro.ricli.program.workspace;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;

/**
 * Program to show the content of a WorkspaceType. The program is the same as the program used for a
 * normal workspace, but programs for a specific WorkspaceType can extend this program for adding
 * specific functionality.
 */
public class WorkspaceTemplateProgram extends AbstractWorkspaceProgram<WorkspaceTemplate> {
    /**
     * Adds nothing to the base, so it has only the pages module and provider modules.
     */
    public WorkspaceTemplateProgram(WorkspaceTemplate workspaceType) {
        super(workspaceType);
    }
}
