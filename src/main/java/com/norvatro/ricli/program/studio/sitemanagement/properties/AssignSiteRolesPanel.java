/*
 * Role-assignment panel for a workspace that converts the workspace's default-role array into a
 * list and passes it, with the workspace and its unit, to the base panel's addRoles.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.AssignRolesPanel;

import java.util.Arrays;
import java.util.List;

/**
 * Panel that lets you assign or remove security roles
 */
public class AssignSiteRolesPanel extends AssignRolesPanel {
	public AssignSiteRolesPanel(AbstractWorkspace workspace, String title) {
		super(title);
        List defaultRoles = Arrays.asList(workspace.getDefaultRoles());
		addRoles(workspace, defaultRoles, workspace.getUnit());
	}
}
