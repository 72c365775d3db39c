/*
 * Final step of the add-member wizard: it optionally lets the user choose roles for the new
 * members, offers an email invitation checkbox, and performs the add when the wizard finishes.
 * finish reads the "addType" value and the payload stored by InitialAddMemberPanel. For a new user
 * it creates that user from the four stored strings; otherwise it adds each stored entity.
 * Invitations are sent afterwards if the checkbox is ticked.
 */
package com.norvatro.ricli.program.workspace.members.wizard;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.impl.DefaultNavigatingWizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.program.studio.sitemanagement.properties.AssignSiteRolesPanel;
import com.norvatro.ricli.program.workspace.modules.members.wizard.AddMemberWizard;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.invitation.Invitation;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.services.invitation.mail.WorkspaceMemberMailInvitation;
import com.norvatro.services.language.KeywordConstants;

import java.util.Collection;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;

public class InviteMemberStepTwoPanel extends DefaultNavigatingWizardPanelDescriptor implements WizardCancelAble, WizardFinishAble {

    private Workspace space;
    private BitmaskCheckBox sendEmailInvitation;
    /**
     * Computed once in the constructor; it decides both the title and whether a roles panel is
     * built and read.
     */
    private boolean mayViewRoles;
    /**
     * Non-null only once createPane has run with mayViewRoles true.
     */
    private AssignSiteRolesPanel panel;

    public InviteMemberStepTwoPanel(Workspace space, DefaultWizardNavigatorHelper navigator) {
        super(navigator);

        this.space = space;
        mayViewRoles = WorkspaceSH.mayGetDefaultRoles(space);
    }

    public String getTitle() {
        KeywordConstants titleKey;
        if (mayViewRoles) {
            titleKey = KeywordConstants.INVITE_WORKSPACE_MEMBERS_STEP_ROLES_OPTIONS_TITLE;
        } else {
            titleKey = KeywordConstants.INVITE_WORKSPACE_MEMBERS_STEP_OPTIONS_TITLE;
        }

        return titleKey.getLocalized();
    }

    public boolean cancel() {
        return true;
    }

    /**
     * The pane is rebuilt each time the step is shown, so going back and returning resets the
     * checkbox and the role choices.
     */
    public void aboutToDisplayPanel() {
        super.aboutToDisplayPanel();
        createPane();
    }

    private void createPane() {
        Column outer = new Column();
        outer.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        outer.setCellSpacing(new Extent(5));
        if (mayViewRoles) {
            Label label = new Label(KeywordConstants.SELECT_NEW_MEMBER_ROLES.getLocalized());
            label.setFont(FontHelper.DEFAULT_BOLD_FONT);
            panel = new AssignSiteRolesPanel(space, KeywordConstants.ROLES_FOR_NEW_MEMBERS.getLocalized());
            outer.add(label);
            outer.add(panel);
        }

        sendEmailInvitation = new BitmaskCheckBox(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_MEMBERS.getLocalized());
        outer.add(sendEmailInvitation);
        setPanelComponent(outer);
    }

    @SuppressWarnings("unchecked")
    public Object finish(WizardController.FinishOperation finish) {
        AddMemberWizard.AddType type = (AddMemberWizard.AddType) getWizardModel().getWizardProperty("addType");
        boolean sendInvitation = sendEmailInvitation.isSelected();
        // Stays null when no roles panel was shown, and is passed unchanged to addMember.
        Collection selectedRoles = null;
        if (mayViewRoles) {
            selectedRoles = panel.getSelectedRoles();
        }

        if (type == AddMemberWizard.AddType.NEW_USER) {
            try {
                String[] userdata = (String[]) getWizardModel().getWizardProperty(AddMemberWizard.AddType.NEW_USER);
                // The parts are joined with single spaces, so an empty middle name leaves two
                // spaces: "Ann", "", "Lee" gives "Ann  Lee".
                String fullname = userdata[0] + " " + userdata[1] + " " + userdata[2];
                User newUser = UserFactoryImpl.getInstance().createUser(space.getUnit(), fullname, userdata[3]);
                space.addMember(newUser, selectedRoles);
                if (sendInvitation) {
                    InvitationService.getInstance().sendInvitation(new WorkspaceMemberMailInvitation(newUser, space, false));
                }
            } catch (Exception e) {
                RicliApp.throwable(e);
            }
        } else //type == EXISTING_ENTITY
        {
            List<Entity> entities = (List<Entity>) getWizardModel().getWizardProperty(AddMemberWizard.AddType.EXISTING_ENTITY);
            // Every entity receives the same selected roles.
            for (Entity entity : entities) {
                space.addMember(entity, selectedRoles);
            }

            if (sendInvitation) {
                // Invitations for the whole list are created in one call, and each element is cast
                // to WorkspaceMemberMailInvitation before sending.
                Collection invitations = WorkspaceMemberMailInvitation.createInvitations(space, entities);
                for (Object inv : invitations) {
                    Invitation invitation = (WorkspaceMemberMailInvitation) inv;
                    InvitationService.getInstance().sendInvitation(invitation);
                }
            }
        }

        // null is returned on every path, including after a reported exception.
        return null;
    }
}
