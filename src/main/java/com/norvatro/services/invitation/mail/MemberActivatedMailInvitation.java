/*
 * Mail telling a user that their account is now active. It lists the user's workspaces and links
 * to the spaces page. It never includes the activation section, because the account is already
 * active.
 */
package com.norvatro.services.invitation.mail;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;

public class MemberActivatedMailInvitation extends MailInvitation
{

	/**
	 * @param recipient
	 */
	public MemberActivatedMailInvitation(User recipient)
	{
		super(recipient);
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideSubject()
	 */
	@Override
	protected String provideSubject()
	{	
		// Both the install name and the spaces URL are passed in, and the localized template
		// decides which of them appear.
		return getLocalized(KeywordConstants.ACCOUNT_ACTIVATED_MAIL_SUBJECT, getInstallConfig().getInstallName(), getSpacesUrl());
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideTitle()
	 */
	@Override
	protected String provideTitle()
	{	
		return getLocalized(KeywordConstants.ACCOUNT_ACTIVATED_MAIL_TITLE);
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideOpeningText()
	 */
	@Override
	protected String provideOpeningText()
	{
		return getLocalized(KeywordConstants.ACCOUNT_ACTIVATED_OPENING_TEXT, getInstallConfig().getInstallName(),
			MailInvitation.createLink(getSpacesUrl(), null));
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideCustomText()
	 */
	@Override
	protected String provideCustomText()
	{	
		// The listing shows the workspaces of the recipient itself. The second argument is built
		// the same way as getSpacesUrl.
		return getLocalized(KeywordConstants.ACCOUNT_ACTIVATED_CUSTOM_HTML, getSpacesListing(getRecipient()), 
			MailInvitation.createLink(getWorkplaceUrl() + getHttpConfig().getSpacesMapping(), null));
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#includeAccountActivation()
	 */
	@Override
	protected boolean includeAccountActivation()
	{
		// Returning false skips the activation block, so a blank workplace URL can still fail in
		// the subject, opening or custom text.
		return false;
	}

}
