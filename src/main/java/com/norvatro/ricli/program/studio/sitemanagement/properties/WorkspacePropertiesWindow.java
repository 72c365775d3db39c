/*
 * Properties window for a single workspace; it only fixes the generic site window's type to
 * Workspace.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;

/**
 * Properties window for workspaces
 */
public class WorkspacePropertiesWindow extends SitePropertiesWindow<Workspace> {

	public WorkspacePropertiesWindow(Workspace workspace) {
		super(workspace);
	}
}
