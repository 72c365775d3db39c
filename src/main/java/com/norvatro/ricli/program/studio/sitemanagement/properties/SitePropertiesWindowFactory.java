/*
 * Opens the matching properties window for a site. Typed overloads build the workspace or template
 * window directly. The AbstractWorkspace overload dispatches on the concrete implementation class.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;

public class SitePropertiesWindowFactory {

	public static WorkspacePropertiesWindow createWindow(Workspace workspace) {
		return new WorkspacePropertiesWindow(workspace);
	}

	public static WorkspaceTemplatePropertiesWindow createWindow(WorkspaceTemplate template) {
		return new WorkspaceTemplatePropertiesWindow(template);
	}

	public static SitePropertiesWindow<? extends AbstractWorkspace> createWindow(AbstractWorkspace site) {
		if ( site instanceof WorkspaceImpl){
			return createWindow((Workspace)site);
		}else if(site instanceof WorkspaceTemplateImpl){
			return createWindow((WorkspaceTemplate)site);
		}else{
			// Sites of any other implementation class are rejected.
			throw new IllegalArgumentException("site");
		}
	}

}
