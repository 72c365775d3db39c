/*
 * Finds the program already running for a space or starts a new one, then makes it the active
 * program through the program manager service.
 */
package com.norvatro.ricli.program.workspace;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramManagerService;
import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;
import com.norvatro.ricli.program.workspace.api.WorkspaceProgramService;
import com.norvatro.services.ServiceLocator;

public class WorkspaceProgramServiceImpl implements WorkspaceProgramService {
    public <T extends AbstractWorkspace> IWorkspaceProgram<T> activateWorkspaceProgram(T space) {
        // Because T is only known to be an AbstractWorkspace, this call binds to the
        // AbstractWorkspace overload even when the space is a Workspace.
        IWorkspaceProgram<T> program =
                (IWorkspaceProgram<T>) WorkspaceProgramFactory.getRunningOrCreateProgram(space);
        ServiceLocator.getService(ProgramManagerService.class)
                .setActive((IProgram) program);
        return program;
    }
}
