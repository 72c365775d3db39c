/*
 * Renders an invitation for its recipient as a complete HTML mail. Subclasses fill in the subject,
 * title, opening text, optional custom text and whether an account-activation section appears.
 * getContents lays these out in a fixed frame: a salutation, the subclass text, an optional
 * activation and spaces block, a unit salutation and a vendor footer. It then returns a builder
 * addressed to the recipient and sent from the unit's sender address. Protected helpers give
 * subclasses localized text, workplace and workspace URLs, workspace listings, links and classpath
 * stylesheets. Localized text is resolved per recipient, and user-supplied names are HTML-escaped
 * before they are inserted.
 */
package com.norvatro.services.invitation.mail;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceGuiLinkService;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.UnitWorkplaceProperties;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.invitation.Invitation;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailBuilder;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.mail.SimpleHtmlMailBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Base class for invitations that are sent via mail.
 */
public abstract class MailInvitation implements Invitation
{
	// ****************** Instance Variables ******************

	protected User recipient;

	/**
	 * Taken from the recipient's unit once, in the constructor. It supplies both the sender
	 * address and the workplace URL used by every link.
	 */
	protected UnitWorkplaceProperties workplaceProperties;

	// ****************** Constructors ******************

	protected MailInvitation(User recipient)
	{
		// The recipient must be non-null and have a unit, otherwise construction fails with a
		// NullPointerException.
		this.recipient = recipient;
		this.workplaceProperties = recipient.getUnit().getWorkspaceProperties();
	}

	// ******************* Methods ****************************

	protected abstract String provideSubject();

	/**
	 * Each provider returns markup that is inserted into the body as is. The title is used twice,
	 * once in the head and once in the header bar.
	 */
	protected abstract String provideTitle();

	protected abstract String provideOpeningText();

	protected abstract String provideCustomText();

	protected abstract boolean includeAccountActivation();

	@Override
	public User getRecipient()
	{
		return recipient;
	}

	/**
	 * Calls the subclass hooks in body order and asks for the subject only at the end. Any
	 * exception thrown by a hook, such as a missing workplace URL, aborts rendering.
	 */
	public MailBuilder getContents()
	{
		StringBuffer contents = new StringBuffer();
		contents.append("<html><head>");
		contents.append("<title>" + provideTitle() + "</title>");
		contents.append("</head><body style='padding: 2px; margin: 0; background: #fff'>");
		contents
				.append("<div id='wrapper' style='height: 100%; width: 100%; background: #f2f2f2; text-align: center; padding-top: 24px;'>");
		contents.append("<div id='contentblock' style='width: 580px; border: 1px solid #ccc; background: #fff; padding: 6px;'>");
		contents
				.append("<div id='header' style='background: #599BD6; height: 30px; font-family: Tahoma, Arial, sans-serif; color: #fff; font-size: 14px; text-align: left; padding-left: 8px; line-height: 30px'>"
						+ provideTitle() + "</div>");
		contents
				.append("<div id='info' style='font-family: Tahoma, Arial, sans-serif; color: #333; font-size: 12px; text-align: left; line-height: 16px; padding: 5px;'>");
		contents.append("<p style='font-weight: bold;'>");
		String recipientName;
		// Falls back to the e-mail address only when both name parts are null; a user with just
		// one name part still gets getFullName.
		if (recipient.getFirstName() == null && recipient.getLastName() == null)
		{
			recipientName = recipient.getEmail();
		}
		else
		{
			recipientName = recipient.getFullName();
		}
		contents.append(getLocalized(KeywordConstants.INVITATION_MAIL_SALUTATION_HEADER, escapeHtml(recipientName))).append("</p>");
		contents.append(provideOpeningText() + "</p>");

		// A null custom text adds nothing. An empty string still adds an empty paragraph.
		String customText = provideCustomText();
		if (customText != null)
		{
			contents.append("<p>" + customText + "</p>");
		}

		// When this is true the workplace URL is required; if it is blank, getWorkplaceUrl throws
		// and no mail is built.
		if (includeAccountActivation())
		{
			String workplaceUrl = getWorkplaceUrl();
			contents.append("<p><b>").append(getLocalized(KeywordConstants.INVITATION_MAIL_ACCOUNT_ACTIVATION_HEADER)).append("</b><br/>");
			String activationUrl = workplaceUrl + "/activateAccount?" + ActivationService.getInstance().getOrCreateToken(recipient);
			String activationLink = createLink(activationUrl, null);
			contents.append(getLocalized(KeywordConstants.INVITATION_MAIL_ACCOUNT_ACTIVATION_CONTENTS, activationLink));

			contents.append("<p><b>").append(getLocalized(KeywordConstants.INVITATION_MAIL_ACCOUNT_ACTIVATED_HEADER)).append("</b><br/>");
			String spacesUrl = workplaceUrl + getHttpConfig().getSpacesMapping();
			String spacesLink = createLink(spacesUrl, null);
			contents.append(getLocalized(KeywordConstants.INVITATION_MAIL_ACCOUNT_ACTIVATED_CONTENTS, spacesLink)).append("</p>");
		}

		contents.append(getLocalized(KeywordConstants.INVITATION_MAIL_SALUTATION_FOOTER, escapeHtml(recipient.getUnit().getName())));

		contents.append("<hr noshade style='color: #599BD6;' size='1'/>");
		Vendor vendorConfig = getVendorConfig();
		contents.append(getLocalized(KeywordConstants.INVITATION_MAIL_FOOTER,
				createLink(vendorConfig.getVendorUrl(), vendorConfig.getVendor() + " Workplace")));
		contents.append("</body></html>");

		// The builder takes, in order, the recipient address, the subject, the sender address from
		// the unit properties and the finished HTML.
		return new SimpleHtmlMailBuilder(recipient.getEmail(), provideSubject(), workplaceProperties.getSenderEmailAddress(),
				contents.toString());
	}

	/**
	 * Configuration objects are looked up from the ServiceLocator on every call and are not
	 * cached.
	 */
	protected HttpPath getHttpConfig()
	{
		return ServiceLocator.getService(HttpPath.class);
	}

	protected Vendor getVendorConfig()
	{
		return ServiceLocator.getService(Vendor.class);
	}

	protected Install getInstallConfig()
	{
		return ServiceLocator.getService(Install.class);
	}

	/**
	 * Blank or whitespace-only values are rejected. A valid value is returned untrimmed.
	 */
	protected String getWorkplaceUrl()
	{
		String workplaceUrl = workplaceProperties.getWorkplaceURL();
		if (workplaceUrl == null || workplaceUrl.trim().length() == 0)
		{
			throw new IllegalArgumentException("No workplace URL available.");
		}
		return workplaceUrl;
	}

	protected String getSpacesUrl()
	{
		return getWorkplaceUrl() + getHttpConfig().getSpacesMapping();
	}

	/**
	 * Resolves the keyword in the recipient's language, fills in the replacements and converts the
	 * result to HTML. Replacements are not escaped here, so callers escape any user-supplied text
	 * first.
	 */
	protected String getLocalized(KeywordConstants keyword, String... replacements)
	{
		return MailUtilities.convertToHtml(Language.getLocalizedKeyword(recipient, keyword, replacements));
	}

	/**
	 * Produces one "- name (link)<br/>" line for each workspace of the entity. It returns an empty
	 * string when the entity has none.
	 */
	protected String getSpacesListing(Entity entity)
	{
		StringBuilder spaces = new StringBuilder();
		for (Workspace space : ServiceLocator.getService(WorkspaceFactory.class).getWorkspaces(entity))
		{
			spaces.append("- ").append(escapeHtml(space.getDisplayName())).append(" (").append(createLink(getUrl(space), null)).append(")<br/>");
		}
		return spaces.toString();
	}

	/**
	 * Joins the workplace URL and the relative link without adding a separator, so the relative
	 * link is expected to supply its own leading slash.
	 */
	protected String getUrl(Workspace workspace)
	{
		String relativeUrl = ServiceLocator.getService(WorkspaceGuiLinkService.class).createLink(workspace,
				false);
		return getWorkplaceUrl() + relativeUrl;
	}

	/**
	 * Loads the resource through the context class loader and decodes it as UTF-8 in 4096-char
	 * chunks. A missing resource gives IllegalArgumentException, and a read error gives
	 * IllegalStateException. try-with-resources closes the stream in both the success and the
	 * error case.
	 */
	protected String getMailStyleSheet(String resource)
	{		
		InputStream mailStyleStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		if (mailStyleStream == null)
		{
			throw new IllegalArgumentException("Stylesheet for resource: " + resource + " not found");
		}
		try (Reader mailCSS = new InputStreamReader(mailStyleStream, StandardCharsets.UTF_8))
		{
			StringBuilder content = new StringBuilder();
			char[] buffer = new char[4096];
			int read;
			while ((read = mailCSS.read(buffer)) != -1)
			{
				content.append(buffer, 0, read);
			}
			return content.toString();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Stylesheet for resource: " + resource + " could not be read", e);
		}
	}

	/**
	 * Private, so subclasses that need escaping keep their own copy. A null input passes through
	 * unchanged. For example, "Tom & <Jo>" becomes "Tom &amp; &lt;Jo&gt;".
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

	/**
	 * With a null name the URL doubles as the link text. For example, ("u", null) gives <a
	 * href="u" ...>u</a>. Neither argument is escaped.
	 */
	protected static String createLink(String url, String name)
	{
		if (name == null)
		{
			name = url;
		}
		return "<a href=\"" + url + "\" style='color: #327FCC'>" + name + "</a>";
	}
}
