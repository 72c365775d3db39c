/*
 * Describes how to open a program for one site. It checks access when constructed and creates the
 * program lazily on first request. isSameProgram matches running programs by workspace equality,
 * so callers can find and reuse a program that is already open.
 */
package com.norvatro.ricli.program.workspace;

import com.norvatro.plugins.contentmanagement.site.SpaceSecurityHelper;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.services.context.UserContext;

public class WorkspaceProgramStarter extends AbstractProgramStarter {
    private AbstractWorkspace site;
    private boolean editmode;
    private AbstractWorkspaceProgram program;

    public WorkspaceProgramStarter(AbstractWorkspace site, boolean editmode) {
        // Fails with UnauthorizedException before any field is set.
        if (!SpaceSecurityHelper.mayOpenSite(site)) {
            throw new UnauthorizedException();
        }
        // The membership check runs only outside studio mode and only for Workspace sites;
        // templates and studio mode skip it.
        if (!(RicliApp.isInStudioMode() || !(site instanceof Workspace))) {
            Workspace space = (Workspace) site;
            if (!space.isImplicitMember(UserContext.currentUser())) {
                throw new MembershipException();
            }
        }
        this.site = site;
        this.editmode = editmode;
    }

    public WorkspaceProgramStarter(AbstractWorkspace site) {
        this(site, false);
    }

    public AbstractWorkspaceProgram getProgram() {
        // Created once and cached, so repeated calls return the same program with the requested
        // edit mode applied.
        if (this.program == null) {
            this.program = WorkspaceProgramFactory.createWorkspaceProgram(site);
            this.program.setEditmode(editmode);
        }
        return this.program;
    }

    public boolean isSameProgram(IProgram program) {
        if (program instanceof AbstractWorkspaceProgram) {
            AbstractWorkspaceProgram wp = (AbstractWorkspaceProgram) program;
            // Equality of the workspace, not of the program instance, decides a match.
            return wp.getWorkspace().equals(site);
        } else {
            return false;
        }
    }
}
