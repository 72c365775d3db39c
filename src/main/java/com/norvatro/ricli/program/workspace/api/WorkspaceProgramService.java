package com.norvatro.ricli.program.workspace.api;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;

/**
 * A service for obtaining {@link IWorkspaceProgram} instances for workspaces.
 */
public interface WorkspaceProgramService {

    /**
     * Returns an {@link IWorkspaceProgram} instance used to access a
     * workspace.
     *
     * @param workspace The workspace to access.
     * @return The program instance.
     */
    <T extends AbstractWorkspace> IWorkspaceProgram<T> activateWorkspaceProgram(T workspace);
}
