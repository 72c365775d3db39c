/*
 * Runs the last step of a workspace-creation wizard. It offers a default-roles selector, shown
 * only when the chosen template allows it, and a checkbox for mailing invitations to the new
 * members. Its components are built on the first display. Each later display re-reads the template
 * from the initial panel and rebuilds the roles selector if the template changed. On finish it
 * builds the workspace from the initial panel's template, name and description and the members
 * panel's list. It then stores the chosen default roles and, if the checkbox is ticked, sends one
 * invitation per created invitation.
 */
package com.norvatro.ricli.program.workspace.myworkspaces.wizard;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspaceSH;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildService;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.styled.DefaultCheckBox;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.studio.sitemanagement.properties.AssignSiteRolesPanel;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.roles.Role;
import com.norvatro.services.invitation.Invitation;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.services.invitation.mail.WorkspaceMemberMailInvitation;
import com.norvatro.services.language.KeywordConstants;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;

public class RolesInvitationPanelDescriptor extends WizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<Workspace> {
	private final User user;
	/**
	 * Template last read from the initial panel; compared on each display to decide whether the
	 * roles selector must be rebuilt.
	 */
	private WorkspaceTemplate template;
	/**
	 * Null whenever the roles selector is not shown; getTitle and finish branch on this.
	 */
	private AssignSiteRolesPanel rolesPanel;
	private CheckBox sendEmailInvitation;

	public RolesInvitationPanelDescriptor(User user) {
		this.user = user;
	}

	private void initComponents() {
		Column contents;

		setPanelComponent(contents = new Column());
		contents.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		contents.setCellSpacing(new Extent(5));

		// Runs before the invitation box is added, so the roles label and panel end up at indexes
		// 0 and 1 ahead of it.
		setRolesEnabled(showRolesPanel());

		sendEmailInvitation = new DefaultCheckBox(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_MEMBERS.getLocalized());

		RoundedGroupBox invitationBox = new RoundedGroupBox(KeywordConstants.INVITE_WORKSPACE_MEMBERS_STEP_OPTIONS_TITLE.getLocalized());
		invitationBox.add(sendEmailInvitation);

		contents.add(invitationBox);
	}

	private boolean showRolesPanel() {
		return AbstractWorkspaceSH.mayGetDefaultRoles(template);
	}

	private void setRolesEnabled(boolean enabled) {
		Component panelComponent = getPanelComponent();

		// the roles label and panel occupy the first two cells
		if (rolesPanel != null) {
			// Index 1 is removed before index 0 so the panel's index does not shift onto the
			// invitation box.
			panelComponent.remove(1);
			panelComponent.remove(0);
			rolesPanel = null;
		}

		if (enabled) {
			// Inserting at 0 and then 1 puts the label and selector back in front of the
			// invitation box, which stays last.
			panelComponent.add(new DefaultBoldLabel(KeywordConstants.SELECT_NEW_MEMBER_ROLES.getLocalized()), 0);
			rolesPanel = new AssignSiteRolesPanel(template, KeywordConstants.ROLES_FOR_NEW_MEMBERS.getLocalized());
			panelComponent.add(rolesPanel, 1);
		}
	}

	@Override
	public String getTitle() {
		final KeywordConstants titleKeyword;

		if (rolesPanel == null) {
			titleKeyword = KeywordConstants.INVITE_WORKSPACE_MEMBERS_STEP_OPTIONS_TITLE;
		}
		else {
			titleKeyword = KeywordConstants.INVITE_WORKSPACE_MEMBERS_STEP_ROLES_OPTIONS_TITLE;
		}

		return titleKeyword.getLocalized();
	}

	@Override
	public Class<? extends WizardPanelDescriptor> getPreviousPanelIdentifier() {
		return DefineMembersPanelDescriptor.class;
	}

	@Override
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();

		// The template is taken fresh on every display because the user may have gone back and
		// picked another one.
		WorkspaceTemplate newTemplate = getWizardModel().getPanel(InitialPanelDescriptor.class).getTemplate();

		// The checkbox is still null only before the first display, so this branch builds the
		// whole panel once.
		if (sendEmailInvitation == null) {
			template = newTemplate;

			initComponents();
		}
		else if (!newTemplate.equals(template)) {
			template = newTemplate;

			setRolesEnabled(showRolesPanel());
		}
		getWizardModel().setCurrentStep(3);

	}

	public boolean cancel() {
		return true;
	}

	/**
	 * Reads the other panels' state at finish time, so going back and editing them is reflected.
	 * Any exception is passed to RicliApp.throwable and null is returned. This includes an
	 * exception after the workspace was built, while saving roles or sending invitations.
	 */
	public Workspace finish(WizardController.FinishOperation operation) {
		InitialPanelDescriptor initialPanel = getWizardModel().getPanel(InitialPanelDescriptor.class);
		DefineMembersPanelDescriptor membersPanel = getWizardModel().getPanel(DefineMembersPanelDescriptor.class);

		List selectedMembers = membersPanel.getMembers();
		// Without a roles selector the build service is given null roles instead of an empty
		// selection.
		Collection selectedRoles = rolesPanel == null ? null : rolesPanel.getSelectedRoles();

		try {
			WorkspaceTemplateBuildService buildService = WorkspaceTemplateFactoryImpl.getInstance().getBuildService();

			WorkspaceImpl ws = buildService.createWorkspace(template, user, user.getUnit(), initialPanel.getName(), initialPanel.getDescription(), selectedMembers, selectedRoles);

			if (rolesPanel != null) {
				saveDefaultRoles(ws);
			}

			if (sendEmailInvitation.isSelected()) {
				InvitationService service = InvitationService.getInstance();
				for (Iterator iterator = WorkspaceMemberMailInvitation.createInvitations(ws, selectedMembers).iterator(); iterator.hasNext(); )
				{
					Invitation invitation = (Invitation) iterator.next();
					service.sendInvitation(invitation);
				}
			}

			return ws;
		}
		catch (Exception e) {
			RicliApp.throwable(e);
			return null;
		}
	}

	private void saveDefaultRoles(WorkspaceImpl ws) {
		// The defaults are snapshotted before any change, so both loops test against the roles the
		// workspace started with. For example, defaults A,B with added B,C and removed A,D add
		// only C and remove only A; D is ignored.
		List currentRoles = Arrays.asList(ws.getDefaultRoles());

		for (Iterator iterator = rolesPanel.getAddedRoles().iterator(); iterator.hasNext(); ) {
			Role role = (Role) iterator.next();
			if (!currentRoles.contains(role)) {
				ws.addDefaultRole(role);
			}
		}
		for (Iterator iterator = rolesPanel.getRemovedRoles().iterator(); iterator.hasNext(); ) {
			Role role = (Role) iterator.next();
			if (currentRoles.contains(role)) {
				ws.removeDefaultRole(role);
			}
		}
	}
}
