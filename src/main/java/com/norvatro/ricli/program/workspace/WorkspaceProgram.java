/*
 * Adds members, files and discussions modules after the pages module registered by the base
 * constructor, makes the program closable, and records a visit for the current user. Its module
 * getters call ensureInitialized first, so the returned modules have run their initialization and
 * provider-contributed modules are present.
 */
package com.norvatro.ricli.program.workspace;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitRegistry;
import com.norvatro.ricli.program.workspace.modules.discussions.DiscussionsModule;
import com.norvatro.ricli.program.workspace.modules.files.FilesModule;
import com.norvatro.ricli.program.workspace.modules.members.MembersModule;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.context.UserContext;

import nextapp.echo.app.ImageReference;

public class WorkspaceProgram extends AbstractWorkspaceProgram<Workspace> {
    private MembersModule membersModule;
    private FilesModule filesModule;
    private DiscussionsModule discussionsModule;

    public WorkspaceProgram(Workspace workspace) {
        super(workspace);

        setClosable(true);

        // The order of these addModule calls fixes module and tab order: pages, members, files,
        // discussions.
        membersModule = new MembersModule(this);
        addModule(membersModule, "workspace.members.module");

        filesModule = new FilesModule(this);
        addModule(filesModule, "workspace.files.module");

        discussionsModule = new DiscussionsModule(this);
        addModule(discussionsModule, "workspace.discussions.module");
        // Recorded each time a program is constructed, not on each activation.
        SiteWorkspaceVisitRegistry.getInstance().setLastVisit(workspace,
                UserContext.currentUser());
    }

    public ImageReference getIcon() {
        Workspace workspace = getWorkspace();
        // Only start spaces get an icon; every other workspace returns null.
        if (workspace.getWorkspaceTemplate().isStartSpace())
            return RicliImages.ICON_ISSTARTSPACE_XSMALL.getImage();
        return null;
    }

    public FilesModule getFilesModule() {
        ensureInitialized();
        return filesModule;
    }

    public MembersModule getMembersModule() {
        ensureInitialized();
        return membersModule;
    }

    public DiscussionsModule getDiscussionsModule() {
        ensureInitialized();
        return discussionsModule;
    }
}
