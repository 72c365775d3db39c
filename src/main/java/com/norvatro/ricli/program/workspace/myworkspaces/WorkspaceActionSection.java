/*
 * Offers a "create new workspace" bullet button, added only when the current user's unit grants
 * the workspace-add permission; clicking it builds and shows the new-workspace wizard.
 */
package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.ricli.components.ActionSection;
import com.norvatro.ricli.program.workspace.myworkspaces.wizard.NewWorkspaceWizardBuilder;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class WorkspaceActionSection extends ActionSection {

	/**
	 * Stays false when the permission check fails, so callers can tell through hasActions() that
	 * the section holds no button.
	 */
	private boolean hasActions;

	
	public WorkspaceActionSection() {
		super();
		
		if(SecurityUtils.hasPermission(UserContext.currentUser().getUnit(), PermissionConstants.WORKSPACE_ADD)) { 
			Button createBtn = new Button(KeywordConstants.CREATE_NEW_WORKSPACE_DOTTED.getLocalized());
			createBtn.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// A new builder per click, so each wizard starts with freshly built panels and
					// no state from an earlier run.
					NewWorkspaceWizardBuilder newWorkspaceWizardBuilder = new NewWorkspaceWizardBuilder();
					newWorkspaceWizardBuilder.showWizard();
				}
			});
			
			addBullet(createBtn);
			hasActions = true;
		}
	
	}

	public boolean hasActions() {
		return hasActions;
	}
	
	
	
}
