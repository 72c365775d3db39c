/*
 * A wizard page that sends an invitation mail to an existing user and reports the outcome in a
 * notification. Its content is built once in the constructor and differs by whether the activation
 * service reports the user as activated. Objections come from InvitationHelper for the base
 * descriptor to use. finish sends the mail synchronously and catches every failure, so it never
 * throws and always returns null.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user.invite;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.program.studio.usermanagement.entity.InvitationHelper;
import com.norvatro.ricli.program.studio.usermanagement.entity.invite.AbstractSendInvitationDescriptor;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.services.invitation.mail.NewUserMailInvitation;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;

import org.apache.log4j.Logger;

public class SendUserInvitationDescriptor extends AbstractSendInvitationDescriptor {

    /**
     * Logs failures caught in finish.
     */
    private static final Logger logger = Logger.getLogger(SendUserInvitationDescriptor.class);

    private final User user;

    public SendUserInvitationDescriptor(DefaultWizardNavigatorHelper navigator, User user) {
        super(navigator);
        this.user = user;
        initComponents();

    }

    /**
     * The bold header is built once and added in both branches. An activated user gets the header
     * and the activated-user text; any other user gets an info box first, then the header and the
     * new-user text.
     */
    private void initComponents() {
        Column contents = new Column();
        contents.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        contents.setCellSpacing(new Extent(5));
        String fullName = user.getFullName();
        Label headerLabel = new DefaultBoldLabel(KeywordConstants.INVITE_STUDIO_USER_WINDOW_HEADER.getLocalized(fullName));
        headerLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        // Activation is checked only here, so the page reflects the user's state when it was
        // built.
        if (ActivationService.getInstance().hasActivated(user)) {
            contents.add(headerLabel);
            contents.add(new DefaultLabel(KeywordConstants.INVITE_STUDIO_ACTIVATED_USER_WINDOW_TEXT.getLocalized()));
        } else {
            contents.add(InlineMessage.createInfoMessage(KeywordConstants.INVITE_STUDIO_NEW_USER_WINDOW_INFOBOX.getLocalized(fullName)));
            contents.add(headerLabel);
            contents.add(new DefaultLabel(KeywordConstants.INVITE_STUDIO_NEW_USER_WINDOW_TEXT.getLocalized()));
        }
        setPanelComponent(contents);
    }

    @Override
    protected String getObjectionsHeader() {
        return KeywordConstants.INVITE_STUDIO_USER_WARN_HEADER.getLocalized();
    }

    @Override
    protected String[] getObjections() {
        return InvitationHelper.canSendInvitationFor(user);
    }

    @Override
    public Void finish(WizardController.FinishOperation operation) {
        try {
            InvitationService.getInstance().sendInvitationSynchronous(new NewUserMailInvitation(user));
            NotificationMessage messageBox = new NotificationMessage(KeywordConstants.INVITE_STUDIO_USER_CONFIRM_TITLE.getLocalized(), KeywordConstants.INVITE_STUDIO_USER_CONFIRM_MESSAGE.getLocalized(user.getFullName()));
            // The icon is cleared only on the confirmation box; the error box keeps its default.
            messageBox.setIcon(null);
            messageBox.invoke();
        } catch (Throwable e) {
            logger.warn("Error while sending user invitation", e);
            new NotificationMessage(KeywordConstants.INVITE_STUDIO_USER_ERROR_TITLE.getLocalized(), KeywordConstants.INVITE_STUDIO_USER_ERROR_MESSAGE.getLocalized(user.getFullName()), "- " + e.getMessage()).invoke();
        }
        return null;
    }
}
