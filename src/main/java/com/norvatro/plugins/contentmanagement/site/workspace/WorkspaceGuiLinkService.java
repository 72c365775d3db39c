/*
 * Builds a string link to a workspace, with a flag for requiring login.
 */
package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;

public interface WorkspaceGuiLinkService
{
	public String createLink( Workspace workspace, boolean loginRequired );
}
