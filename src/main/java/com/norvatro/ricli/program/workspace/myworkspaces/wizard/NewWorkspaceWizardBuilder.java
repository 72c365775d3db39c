/*
 * Builds the new-workspace wizard for the current user from three panels, name and template,
 * members, then roles and invitation, and shows it in a fixed-size window that cannot be resized.
 */
package com.norvatro.ricli.program.workspace.myworkspaces.wizard;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Extent;

/**
 * This class helps to build and execute the new workspace wizard
 * 
 */
public class NewWorkspaceWizardBuilder {

	public WizardController<WorkspaceImpl> createController() {
		WizardController<WorkspaceImpl> wc = new WizardController<WorkspaceImpl>();
		// All three panels receive the same user, read once from the current context.
		User user = UserContext.currentUser();

		wc.registerWizardPanel(new InitialPanelDescriptor(user));
		wc.registerWizardPanel(new DefineMembersPanelDescriptor(user));
		wc.registerWizardPanel(new RolesInvitationPanelDescriptor(user));
		return wc;
	}

	public WizardWindow<WorkspaceImpl> showWizard() {
		WizardController<WorkspaceImpl> controller = createController();

		// The window wraps the controller under a localized title and is returned after being
		// shown, so callers keep a handle to it.
		WizardWindow<WorkspaceImpl> window = new WizardWindow<WorkspaceImpl>(controller, KeywordConstants.CREATE_NEW_WORKSPACE.getLocalized());
		window.setWidth(new Extent(580));
		window.setHeight(new Extent(450));
		window.setResizable(false);
		RicliApp.showWindow(window);



		return window;
	}

}
