/*
 * Shows a fixed 625×385 assistant information window. It stacks an info message, an expanded
 * features section, and the collapsed tips and support sections from the base class. The status
 * registry is passed to the base so the support section can report the assistant status.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.label.FormattingLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;

public class AssistantInfoWindow extends AssistantBaseWindow
{
	public AssistantInfoWindow(AssistantStatusComponent.StatusRegistry statusReg)
	{
		super(statusReg);

		setTitle(KeywordConstants.ASSISTANT_INFO_TITLE.getLocalized());

		setWidth(new Extent(625));
		setHeight(new Extent(385));

		// The sections are added in display order: info message, features, tips, then support.
		setContent(createContent());
	}

	private Component createContent()
	{
		Column content = new Column();
		content.setCellSpacing(CONTENT_SPACING);

		content.add(new InfoMessage());
		content.add(new FeaturesSection());
		content.add(new TipsSection());
		content.add(new SupportSection());

		return content;
	}

	private static class InfoMessage extends BaseInlineMessage
	{
		private InfoMessage()
		{
			// createContent is static because it runs as an argument to super, before this
			// instance exists.
			super(Type.INFO, createContent());
		}

		private static Component createContent()
		{
			Column content = new Column();

			Label titleLabel = new Label(KeywordConstants.ASSISTANT_INFO_ABOUT_TITLE.getLocalized());
			titleLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
			content.add(titleLabel);

			content.add(new Label(KeywordConstants.ASSISTANT_INFO_ABOUT_MSG_1.getLocalized()));
			content.add(new Label(KeywordConstants.ASSISTANT_INFO_ABOUT_MSG_2.getLocalized(), RicliImages.ASSISTANT_TRAY_ACTIVE.getImage()));
			// Adds a 10 px vertical gap before the formatted closing message.
			content.add(new Strut(1,10));
			content.add(new FormattingLabel(KeywordConstants.ASSISTANT_INFO_ABOUT_MSG_3.getLocalized()));

			return content;
		}
	}

	private static class FeaturesSection extends AssistantSection
	{
		private FeaturesSection()
		{
			super(KeywordConstants.ASSISTANT_INFO_FEATURES_TITLE.getLocalized());

			Label contentLabel = new Label(KeywordConstants.ASSISTANT_INFO_FEATURES_MSG.getLocalized());
			// Keeps the line breaks and spacing of the localized feature list.
			contentLabel.setFormatWhitespace(true);
			addContent(contentLabel);

			// Overrides the collapsed default set by AssistantSection, so features are the one
			// section open on display.
			setExpanded(true);
		}
	}
}
