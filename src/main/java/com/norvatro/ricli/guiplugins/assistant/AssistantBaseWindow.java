/*
 * Builds a modal assistant window with a close-button bar at the bottom and a content pane above
 * it, which subclasses fill through setContent. It also supplies collapsible sections that
 * subclasses can stack: a tips section of localized link bullets, and a support section whose mail
 * link carries client, assistant-status, license and server-version details. The status registry
 * given to the constructor is kept for subclasses and read by SupportSection only when it builds
 * its mail link, which is why that section is an inner class rather than a static one.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.LinkLabel;
import com.norvatro.echo.app.Strut;
import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.ErrorReport;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.license.LicenseHelper;

import de.schlichtherle.license.LicenseContent;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.webcontainer.ClientProperties;
import nextapp.echo.webcontainer.ContainerContext;

public abstract class AssistantBaseWindow extends WisWindow
{
	public static final String LINK_WINDOW_IDENTIFIER = "assistant_link";

	protected static final Extent CONTENT_SPACING = new Extent(5);

	/**
	 * Shared with subclasses; SupportSection reads its current status to report whether the
	 * assistant is working.
	 */
	protected final AssistantStatusComponent.StatusRegistry statusReg;

	private final ContentPane contentPane;

	public AssistantBaseWindow(AssistantStatusComponent.StatusRegistry statusReg)
	{
		this.statusReg = statusReg;

		setModal(true);

		// With bottom-to-top orientation the first child added sits at the bottom with the fixed
		// button-bar height, so the button row must be added before the content pane.
		SplitPane pane = new SplitPane(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, ExtentHelper.BUTTON_BAR_HEIGHT);

		Row buttons = new Row();
		buttons.setAlignment(new Alignment(Alignment.CENTER, Alignment.DEFAULT));
		pane.add(buttons);

		// The strut's height equals the bar height, giving the row the bar's full height.
		buttons.add(new Strut(new Extent(1), ExtentHelper.BUTTON_BAR_HEIGHT));

		Button closeBtn = new WisButton(KeywordConstants.CLOSE_UCASE.getLocalized());
		closeBtn.addActionListener(new CloseButtonListener());
		buttons.add(closeBtn);

		contentPane = new ContentPane();
		contentPane.setInsets(InsetHelper.POPUP_INSIDE);
		pane.add(contentPane);

		add(pane);
	}

	/**
	 * Replaces any earlier content rather than stacking it, because a ContentPane holds only one
	 * non-floating child; a second add without removeAll would fail.
	 */
	protected void setContent(Component content)
	{
		contentPane.removeAll();
		contentPane.add(content);
	}

	/**
	 * Must be called while an Echo application instance is active on the current thread; otherwise
	 * getActive returns null and this throws.
	 */
	protected static ContainerContext getContainerContext()
	{
		return (ContainerContext) ApplicationInstance.getActive().getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
	}

	private final class CloseButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Closing is handed to WisWindow's userClose, so the close button behaves like the
			// window's own close action.
			userClose(true);
		}
	}

	/**
	 * Every assistant section starts collapsed with 7 px content insets; a subclass can expand
	 * itself after calling super.
	 */
	protected static class AssistantSection extends FlipSection
	{
		public AssistantSection(String title)
		{
			super(title);
			setContentInsets(new Insets(7));
			setExpanded(false);
		}
	}

	protected static class TipsSection extends AssistantSection
	{
		/**
		 * A single layout instance shared by every bullet; it keeps the arrow at the top of
		 * multi-line labels with 5 px of space on its right.
		 */
		private static final RowLayoutData BULLET_LAYOUT = new RowLayoutData();

		static
		{
			BULLET_LAYOUT.setAlignment(Alignment.ALIGN_TOP);
			BULLET_LAYOUT.setInsets(new Insets(0,0, 5,0));
		}

		public TipsSection()
		{
			super(KeywordConstants.ASSISTANT_REQS_TIPS_TITLE.getLocalized());
			addContent(createContent());
		}

		protected Column createContent()
		{
			Column contents = new Column();
			contents.setCellSpacing(new Extent(7));

			contents.add(createMessage());
			contents.add(createVerifyBullet());
			contents.add(createVisitBullet());
			contents.add(createAdminBullet());

			return contents;
		}

		private Component createMessage()
		{
			// One label carries two links, indexes 0 and 1, both configured below.
			LinkLabel label = new LinkLabel(KeywordConstants.ASSISTANT_JWS_USE.getLocalized("{0}"));
			label.setLinkText(0, KeywordConstants.ASSISTANT_JWS.getLocalized());
			label.setLinkUrl( 0, KeywordConstants.ASSISTANT_JWS_USE_LINK_JWS.getLocalized());
			label.setLinkToolTipText(0, KeywordConstants.ASSISTANT_JWS_TOOLTIP.getLocalized());

			label.setLinkText(1, KeywordConstants.ASSISTANT_JRE.getLocalized());
			label.setLinkUrl( 1, KeywordConstants.ASSISTANT_JWS_USE_LINK_JRE.getLocalized());
			label.setLinkToolTipText(1, KeywordConstants.ASSISTANT_JRE_TOOLTIP.getLocalized());

			return label;
		}

		private Component createVerifyBullet()
		{
			LinkLabel label = new LinkLabel(KeywordConstants.ASSISTANT_TIPS_VERIFY_JAVA.getLocalized("{0}"));
			label.setLinkText(0, KeywordConstants.ASSISTANT_TIPS_VERIFY_JAVA_TEXT.getLocalized() );
			label.setLinkUrl( 0, KeywordConstants.ASSISTANT_TIPS_VERIFY_JAVA_LINK.getLocalized() );
			label.setLinkToolTipText(0, KeywordConstants.ASSISTANT_TIPS_VERIFY_JAVA_TOOLTIP.getLocalized());

			return createInfoBullet(label);
		}

		private Component createVisitBullet()
		{
			LinkLabel label = new LinkLabel(KeywordConstants.ASSISTANT_TIPS_VISIT_JAVA.getLocalized("{0}"));
			label.setLinkText(0, KeywordConstants.ASSISTANT_TIPS_VISIT_JAVA_TEXT.getLocalized() );
			label.setLinkUrl(0, KeywordConstants.ASSISTANT_TIPS_VISIT_JAVA_LINK.getLocalized());
			label.setLinkToolTipText(0, KeywordConstants.ASSISTANT_TIPS_VISIT_JAVA_TOOLTIP.getLocalized() );

			return createInfoBullet(label);
		}

		private Component createAdminBullet()
		{
			return createInfoBullet(new Label(KeywordConstants.ASSISTANT_TIPS_ADMIN_PERMISSIONS.getLocalized()));
		}

		/**
		 * Accepts any Label, so link labels and plain labels get the same arrow-prefixed row.
		 */
		protected Component createInfoBullet(Label label)
		{
			Row row = new Row();

			ImageIcon bullet = new ImageIcon(RicliImages.LISTITEM_ARROW.getImage());
			bullet.setLayoutData(BULLET_LAYOUT);
			row.add(bullet);

			row.add(label);

			return row;
		}
	}

	protected class SupportSection extends AssistantSection
	{
		public SupportSection()
		{
			super(KeywordConstants.ASSISTANT_SUPPORT_TITLE.getLocalized());

			// The support address appears twice: as the visible link text and inside the mailto
			// URL.
			String email = ServiceLocator.getService(ErrorReport.class).getErrorReportEmail();
			LinkLabel label = new LinkLabel(KeywordConstants.ASSISTANT_SUPPORT_MSG.getLocalized("{0}"),
					RicliImages.ICON_SUPPORT_SMALL.getImage());
			label.setLinkText(0, email);
			label.setLinkUrl(0, createMailTo(email));
			label.setLinkToolTipText(0, KeywordConstants.ASSISTANT_SUPPORT_LINK_TOOLTIP.getLocalized());
			addContent(label);
		}

		private String createMailTo(String email)
		{
			// For an address a@b, the result is mailto:a@b?subject=<subject>&body=<body>, where
			// the body's line breaks have become %0A.
			String mailTo = "mailto:" + email;
			mailTo += "?subject=" + KeywordConstants.ASSISTANT_SUPPORT_EMAIL_SUBJECT.getLocalized();

			String body = KeywordConstants.ASSISTANT_SUPPORT_EMAIL_CONTENTS.getLocalized(createSystemInfo(),createWorkplaceInfo());
			mailTo += "&body=" + encode(body);

			return mailTo;
		}

		private String createSystemInfo()
		{
			ClientProperties properties = getContainerContext().getClientProperties();
			String os = properties.getString(ClientProperties.NAVIGATOR_PLATFORM);
			String browser = properties.getString(ClientProperties.NAVIGATOR_USER_AGENT);

			// Only a WARNING status reports no; every other status reports yes.
			String jnlp = statusReg.getStatus() == AssistantStatusComponent.Status.WARNING ?
					KeywordConstants.NO_UCASE.getLocalized() : KeywordConstants.YES_UCASE.getLocalized();

			return KeywordConstants.ASSISTANT_SUPPORT_SYSTEM_INFO.getLocalized(os, browser, jnlp);
		}

		private String createWorkplaceInfo()
		{
			return KeywordConstants.ASSISTANT_SUPPORT_WORKPLACE_INFO.getLocalized(getEdition(), getVersionIdentifier());
		}

		private String getEdition()
		{
			try
			{
				// Any failure, including license verification errors or extra data of another
				// type, falls through to the localized unknown value.
				LicenseContent licenseContent = LicenseHelper.getLicenseManager().verify();
				ExtraLicenseProperties extra = (ExtraLicenseProperties)licenseContent.getExtra();
				return extra.getEdition();
			}
			catch (Exception e)
			{
				return KeywordConstants.UNKNOWN_UCASE.getLocalized();
			}
		}

		private String getVersionIdentifier()
		{
			InstallationVersionInfo versionInfo = ServiceLocator.getService(WorkplaceServerVersion.class).getWarVersionInfo();

			StringBuilder builder = new StringBuilder();
			// For identifier abc with major 3, minor 2 and build 15, this yields abc_3.2.15.
			builder.append(versionInfo.getIdentifier()).append("_");
			builder.append(versionInfo.getMajor()).append(".").append(versionInfo.getMinor()).append(".").append(versionInfo.getBuild());

			return builder.toString();
		}

		private String encode(String text)
		{
			// Line breaks become %0A so the body's lines survive inside the mailto URL; other
			// characters are left as they are.
			return text.replace("\n", "%0A");
		}
	}
}
