/*
 * Builds a workspace link from an open-workspace action created with the workspace's id. It
 * returns the absolute URL when absolute is true and the relative URL otherwise.
 */
package com.norvatro.ricli.services.link;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceGuiLinkService;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.action.OpenWorkspaceAction;

public class WorkspaceGuiLinkServiceImpl implements WorkspaceGuiLinkService {
    @Override
    public String createLink(Workspace workspace, boolean absolute) {
        OpenWorkspaceAction openWorkspaceAction = new OpenWorkspaceAction(workspace.getId());
        return absolute ? openWorkspaceAction.getUrl() : openWorkspaceAction.getRelativeUrl();
    }
}
