/*
 * Announces a newly created workspace to every user of its owner. A static factory builds one
 * invitation per user when the owner is a container. The text varies by owner kind: a Unit owner
 * selects the unit keywords, and any other owner selects the team keywords. The custom text lists
 * the owner's workspaces and links to the new one. No activation section is included.
 */
package com.norvatro.services.invitation.mail;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;

import java.util.List;

public class NewWorkspaceMailInvitation extends MailInvitation
{
	// ****************** Instance Variables ******************

	private Workspace workspace;

	/**
	 * Captured from the workspace at construction, so later changes to the workspace's owner do
	 * not affect this mail.
	 */
	private Entity owner;

	// ****************** Constructors ******************

	public NewWorkspaceMailInvitation(Workspace workspace, User recipient)
	{
		super(recipient);
		this.workspace = workspace;
		this.owner = workspace.getOwner();
	}

	// ********************* Methods ***********************

	public static NewWorkspaceMailInvitation[] createInvitations(Workspace workspace)
	{
		// Returns an empty array when the owner is not a container, so callers can iterate the
		// result without a null check.
		Entity owner = workspace.getOwner();
		if (owner instanceof IEntityContainer)
		{
			IEntityContainer container = (IEntityContainer) owner;
			// The raw list is cast element by element, so a non-User element raises
			// ClassCastException. The array is sized from the list, so every slot is filled.
			List recipients = container.getAllUsers();
			NewWorkspaceMailInvitation[] invitations = new NewWorkspaceMailInvitation[recipients.size()];
			int counter = 0;
			for (Object element : recipients)
			{
				User recipient = (User) element;
				invitations[counter++] = new NewWorkspaceMailInvitation(workspace, recipient);
			}
			return invitations;
		}
		else
		{
			return new NewWorkspaceMailInvitation[0];
		}
	}

	@Override
	protected String provideSubject()
	{
		return getLocalized(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_SUBJECT, getInstallConfig().getInstallName());
	}

	@Override
	protected String provideTitle()
	{
		return getLocalized(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_TITLE);
	}

	@Override
	protected String provideOpeningText()
	{
		KeywordConstants keyword;
		// Any owner that is not a Unit, including a team, takes the team wording.
		if (owner instanceof Unit)
		{
			keyword = KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_OPENING_TEXT_UNIT;
		}
		else
		{
			keyword = KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_OPENING_TEXT_TEAM;
		}
		// Names are escaped before the bold tags are added, so the tags stay markup while the text
		// inside them is rendered literally.
		return getLocalized(keyword, escapeHtml(owner.getDisplayName()), "<b>" + escapeHtml(workspace.getDisplayName()) + "</b>",
				getInstallConfig().getInstallName());
	}

	@Override
	protected String provideCustomText()
	{
		KeywordConstants headerKeyword;
		KeywordConstants contentsKeyword;
		if (owner instanceof Unit)
		{
			headerKeyword = KeywordConstants.INVITATION_MAIL_UNIT_WORKSPACES_HEADER;
			contentsKeyword = KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS_UNIT;
		}
		else
		{
			headerKeyword = KeywordConstants.INVITATION_MAIL_TEAM_WORKSPACES_HEADER;
			contentsKeyword = KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS_TEAM;
		}

		StringBuilder contents = new StringBuilder();
		contents.append("<b>").append(getLocalized(headerKeyword)).append("</b><br/>");
		// The listing covers all workspaces of the owner, not just the recipient's.
		contents.append(getLocalized(contentsKeyword, escapeHtml(owner.getDisplayName()), getSpacesListing(owner)));
		contents.append("<br/><b>").append(getLocalized(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_HEADER)).append(
				"</b><br/>");
		String workspaceUrl = getUrl(workspace);
		String workspaceLink = createLink(workspaceUrl, null);
		contents.append(getLocalized(KeywordConstants.INVITATION_NEWWORKSPACE_MAIL_CUSTOM_TEXT_CONTENTS, workspaceLink));
		return contents.toString();

	}

	@Override
	protected boolean includeAccountActivation()
	{
		// The recipients are existing members of the owner, so no activation block is added.
		return false;
	}

	/**
	 * The base class copy is private, so this class needs its own. A null input is returned as
	 * null; for example, "R&D" becomes "R&amp;D".
	 */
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
}
