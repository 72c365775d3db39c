/*
 * The first page of the add-user wizard, which shows an InternalUserProperties form and turns it
 * into a stored user on finish. Moving forward is blocked while the form fails validation, while
 * moving back never is. On finish the form is validated again, saved, its user is given the unit
 * and created through the user factory, and an invitation mail follows when the unit's workspace
 * asks for it. AddUserInGroupsPanel.finish calls this finish to obtain the user before adding
 * group memberships.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user.add;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.impl.DefaultNavigatingWizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.properties.InternalUserProperties;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.services.invitation.mail.NewUserMailInvitation;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Panel;

public class WizardAddUserPropertiesDescriptor extends DefaultNavigatingWizardPanelDescriptor
        implements WizardFinishAble<User>, WizardCancelAble {
    /**
     * The unit the new user is attached to, whose workspace properties also decide whether an
     * invitation is sent.
     */
    private Unit unit;
    private InternalUserProperties userProperties;


    public WizardAddUserPropertiesDescriptor(Unit unit, DefaultWizardNavigatorHelper navigator) {
        super(navigator);
        this.unit = unit;
        userProperties = new InternalUserProperties();
        Panel propertiesPanel = new Panel();
        propertiesPanel.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        propertiesPanel.add(userProperties.getComponent());
        setPanelComponent(propertiesPanel);
    }

    @Override
    public boolean aboutToHidePanel(boolean forward) {
        if (!forward) {
            return true;
        }
        return userProperties.doValidation();
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public User finish(WizardController.FinishOperation operation) throws NotFinishedException {
        try {
            // Validation runs again because finish does not depend on the navigation check having
            // passed.
            if (!userProperties.doValidation()) {
                throw new NotFinishedException(
                        "User not created, some fields are not correct.");

            }
            // The form is saved before its user is read, and the unit is set before the factory
            // creates the user.
            userProperties.save();
            User newUser = userProperties.getUser();
            newUser.setUnit(unit);
            UserFactoryImpl.getInstance().createUser(newUser);
            // The invitation is only sent once createUser has returned, and only when the
            // workspace flag is on.
            if (unit.getWorkspaceProperties().isInvitationSentToNewUsers()) {
                InvitationService.getInstance().sendInvitation(new NewUserMailInvitation(newUser));
            }
            return newUser;
        } catch (Exception e) {
            if (e instanceof NotFinishedException) {
                throw (NotFinishedException) e;
            }
            new NotificationMessage(
                    KeywordConstants.ERROR_OCCURRED.getLocalized(),
                    e.getMessage()).invoke();
            throw new NotFinishedException("User not created", e);
        }

    }

    @Override
    public String getTitle() {
        return KeywordConstants.PROPERTIES_UCASE.getLocalized();
    }


}
