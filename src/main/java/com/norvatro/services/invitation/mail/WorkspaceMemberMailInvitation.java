/*
 * Tells a user they were added to a workspace, naming the user who added them. Existing accounts
 * get a direct link to the workspace. New accounts get the base class's activation block instead.
 * The static factory expands a set of member entities into one invitation per distinct user,
 * skipping the current user. Containers are flattened through getAllUsers, and every invitation it
 * creates is marked as an existing account.
 */
package com.norvatro.services.invitation.mail;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Collection;

public class WorkspaceMemberMailInvitation extends MailInvitation
{

	/**
	 * Chooses between the workspace link, when true, and the activation block, when false.
	 */
	private final boolean isExisting;
	
	private final Workspace workspace;

	/**
	 * Read from UserContext when the object is constructed, not when the mail is later rendered on
	 * the mailer thread.
	 */
	private User inviter = UserContext.currentUser();
	
	/**
	 * @param recipient
	 * @param workspace
	 * @param isExisting
	 */
	public WorkspaceMemberMailInvitation(User recipient,  Workspace workspace, boolean isExisting)
	{
		super(recipient);
		this.workspace = workspace;
		this.isExisting = isExisting;
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#includeAccountActivation()
	 */
	@Override
	protected boolean includeAccountActivation()
	{
        // Only new accounts get the activation section, which requires a workplace URL.
        return ! isExisting;
    }

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideCustomText()
	 */
	@Override
	protected String provideCustomText()
	{
		StringBuilder contents = new StringBuilder();
		// For a new account this returns an empty string rather than null, so the base class still
		// emits an empty paragraph.
		if (isExisting)
		{
			contents.append("<b>").append(getLocalized(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_HEADER)).append(
					"</b><br/>");
			String workspaceUrl = getUrl(workspace);
			String workspaceLink = createLink(workspaceUrl, null);
			contents.append(getLocalized(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS, workspaceLink));
		}
		return contents.toString();
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideOpeningText()
	 */
	@Override
	protected String provideOpeningText()
	{
		String installName = ServiceLocator.getService(Install.class).getInstallName();
		// The inviter's name and the workspace name are escaped. The install name and the link are
		// inserted as they are.
		return getLocalized(KeywordConstants.INVITATION_WORKSPACE_MEMBER_MAIL_OPENING_TEXT, escapeHtml(inviter.getFullName()), escapeHtml(workspace.getDisplayName()), installName, MailInvitation.createLink(getSpacesUrl(), null));
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideSubject()
	 */
	@Override
	protected String provideSubject()
	{
		// The subject is built with the same getLocalized HTML conversion as the body.
		return getLocalized(KeywordConstants.INVITATION_WORKSPACE_MEMBER_MAIL_SUBJECT, workspace.getDisplayName(), getUrl(workspace));
	}

	/**
	 * @see com.norvatro.services.invitation.mail.MailInvitation#provideTitle()
	 */
	@Override
	protected String provideTitle()
	{
		return getLocalized(KeywordConstants.INVITATION_WORKSPACE_MEMBER_MAIL_TITLE, escapeHtml(workspace.getDisplayName()));
	}

	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Both the container members and their users are recorded in handledEntities, so each user
	 * gets at most one invitation. For example, with members [team{u1,u2}, u1] and u2 as the
	 * current user, only u1 is invited, once. An entity that is neither a container nor a User is
	 * recorded but gets no invitation.
	 */
	public static Collection<WorkspaceMemberMailInvitation> createInvitations(Workspace workspace, Collection<Entity> members)
	{
		Collection handledEntities = new ArrayList();
		Collection invitations = new ArrayList();
		for (Entity member : members)
		{
			if (!member.equals(UserContext.currentUser()) && !handledEntities.contains(member))
			{
				if (member instanceof IEntityContainer)
				{
					for (User user : IEntityContainer.class.cast(member).getAllUsers())
					{
						if (!user.equals(UserContext.currentUser()) && !handledEntities.contains(user))
						{
							handledEntities.add(user);
							invitations.add(new WorkspaceMemberMailInvitation(user, workspace, true));
						}
					}
				}
				else if ( member instanceof User)
				{
					// A User listed directly after a container that contained it is skipped by the
					// contains check above. It is not re-checked here.
					invitations.add(new WorkspaceMemberMailInvitation((User)member, workspace, true));
				}
				handledEntities.add(member);
			}
		}
		return invitations;
	}

}
