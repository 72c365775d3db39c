package com.norvatro.ricli.program.workspace;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.IProgram;

public class WorkspaceProgramFactory {
    /**
     * Create the program for this kind of workspace type.
     * 
     * @param site workspace to build the program for
     * @return program created
     */
    protected static AbstractWorkspaceProgram createWorkspaceProgram(AbstractWorkspace site) {
        if (site instanceof WorkspaceImpl) {
            return new WorkspaceProgram((Workspace) site);
        } else if (site instanceof WorkspaceTemplateImpl) {
            return new WorkspaceTemplateProgram((WorkspaceTemplate) site);
        } else {
            throw new IllegalArgumentException("This site type is currently not supported ("
                    + site.getClass().getName() + ").");
        }

    }

    /**
     * Get the program that is running for the given site, or null if there is none.
     * 
     * @param site Site the program runs on.
     */
    public static AbstractWorkspaceProgram getRunningProgram(AbstractWorkspace site) {
        // Building the starter runs its access checks, so even this lookup can throw
        // UnauthorizedException or MembershipException.
        WorkbaseBody body = RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane()
                .getWorkspaceBody();
        WorkspaceProgramStarter starter = new WorkspaceProgramStarter(site);
        IProgram program = body.getStartedProgram(starter);

        // A started program of any other type gives null.
        if (program != null && program instanceof AbstractWorkspaceProgram) {
            return (AbstractWorkspaceProgram) program;
        }

        return null;
    }

    /**
     * Get the workspace program running for the given site, or create a new one.
     * 
     * @param site Site to run the program on.
     */
    public static AbstractWorkspaceProgram getRunningOrCreateProgram(AbstractWorkspace site) {
        WorkbaseBody body = RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane()
                .getWorkspaceBody();
        WorkspaceProgramStarter starter = new WorkspaceProgramStarter(site);
        IProgram program = body.getStartedProgram(starter);

        if (program != null && program instanceof AbstractWorkspaceProgram) {
            return (AbstractWorkspaceProgram) program;
        }

        // getProgram caches its result, so repeated calls on this starter return the same program
        // instance.
        starter = new WorkspaceProgramStarter(site);
        body.addProgram(starter);
        return starter.getProgram();

    }

    /**
     * Chosen when the argument's static type is Workspace. A matching program that is not a
     * WorkspaceProgram is not reused, and a new one is added.
     */
    public static WorkspaceProgram getRunningOrCreateProgram(Workspace site) {
        WorkbaseBody body = RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane()
                .getWorkspaceBody();
        WorkspaceProgramStarter starter = new WorkspaceProgramStarter(site);
        IProgram program = body.getStartedProgram(starter);

        if (program != null && program instanceof WorkspaceProgram) {
            return (WorkspaceProgram) program;
        }

        starter = new WorkspaceProgramStarter(site);
        body.addProgram(starter);
        return (WorkspaceProgram) starter.getProgram();
    }
}
