/*
 * Welcome mail for a new user. Its content depends on the activation state at render time. An
 * activated user gets a listing of their workspaces. An unactivated internal user gets activation
 * instructions instead. An unactivated ExternalUser gets neither section.
 */
package com.norvatro.services.invitation.mail;

import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.services.language.KeywordConstants;

public class NewUserMailInvitation extends MailInvitation
{

	/**
	 * @param recipient
	 */
	public NewUserMailInvitation(User recipient)
	{
		super(recipient);
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideSubject()
	 */
	@Override
	protected String provideSubject()
	{
		// Uses the same arguments as the activated-member subject but with the new-user keyword.
		return getLocalized(KeywordConstants.INVITATION_NEWUSER_MAIL_SUBJECT, getInstallConfig().getInstallName(), getSpacesUrl());
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideTitle()
	 */
	@Override
	protected String provideTitle()
	{
		return getLocalized(KeywordConstants.INVITATION_NEWUSER_MAIL_TITLE, getInstallConfig().getInstallName());
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideOpeningText()
	 */
	@Override
	protected String provideOpeningText()
	{
		return getLocalized(KeywordConstants.INVITATION_NEWUSER_MAIL_OPENING_TEXT, 
			recipient.getUnit().getName(), getInstallConfig().getInstallName(), MailInvitation.createLink(getSpacesUrl(), null));
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideCustomText()
	 */
	@Override
	protected String provideCustomText()
	{	
		// Checked when the mail is rendered on the mailer thread, not when the invitation was
		// created.
		if (ActivationService.getInstance().hasActivated(getRecipient()))
		{
			return getLocalized(KeywordConstants.ACCOUNT_ACTIVATED_CUSTOM_HTML, getSpacesListing(getRecipient()), 
				MailInvitation.createLink(getWorkplaceUrl() + getHttpConfig().getSpacesMapping(), null));			
		}
		return null;
    }

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#includeAccountActivation()
	 */
	@Override
	protected boolean includeAccountActivation()
	{
		// Together with provideCustomText this gives three outcomes: activated users get a listing
		// only, unactivated internal users get an activation block only, and unactivated external
		// users get neither.
		return ! ActivationService.getInstance().hasActivated(getRecipient()) && ! (getRecipient() instanceof ExternalUser);
	}

}
