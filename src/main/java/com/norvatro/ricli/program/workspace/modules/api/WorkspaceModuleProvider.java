package com.norvatro.ricli.program.workspace.modules.api;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;

/**
 * The program passed in is also a WorkspaceModuleController, so modules can be added through it.
 */
public interface WorkspaceModuleProvider {

    /**
     * Provides modules for the workspace program referenced.
     *
     * @param program The program providing services.
     */
    void provideModules(IWorkspaceProgram<? extends AbstractWorkspace> program);
}
