/*
 * Builds the intro page of a wizard that sends invitations to a group's users. The superclass
 * takes the navigator helper and the group as its container. The constructor then lays out a
 * column of three labels: a localized intro with the user count and the group's display name, a
 * bold header with the same count, and an explanatory text.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group.invite;

import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.program.studio.usermanagement.entity.invite.AbstractContainerEntitySendInvitationDescriptor;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;

/**
 * A group is a container in the way that it can have other entities in it.
 * 
 * @see com.norvatro.ricli.program.studio.usermanagement.entity.invite.AbstractContainerEntitySendInvitationDescriptor
 * 
 */
public class SendGroupInvitationDescriptor extends AbstractContainerEntitySendInvitationDescriptor {
	public SendGroupInvitationDescriptor(DefaultWizardNavigatorHelper defaultWizardNavigatorHelper, Group group) {
		super(defaultWizardNavigatorHelper, group);
		// Runs after super so that getTotalUserCount and getContainer already see the group.
		initComponents();
	}

	private void initComponents() {

		Column p = new Column();
		p.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		p.setCellSpacing(new Extent(5));

		// Read once, so the intro and the header always show the same number.
		int count = getTotalUserCount();

		p.add(new DefaultLabel(KeywordConstants.INVITE_STUDIO_GROUP_WINDOW_INTRO.getLocalized(Integer.valueOf(count), getContainer().getDisplayName())));
		Label text = new DefaultBoldLabel(KeywordConstants.INVITE_STUDIO_CONTAINER_WINDOW_HEADER.getLocalized(Integer.valueOf(count)));
		// The bold font is also set explicitly on top of the bold label type.
		text.setFont(FontHelper.DEFAULT_BOLD_FONT);
		p.add(text);
		DefaultLabel intro = new DefaultLabel(KeywordConstants.INVITE_STUDIO_CONTAINER_WINDOW_TEXT.getLocalized());
		// Keeps the line breaks and spacing of the localized text in the rendered label.
		intro.setFormatWhitespace(true);
		p.add(intro);

		setPanelComponent(p);

	}

	@Override
	protected boolean isSearchDeep() {
		// Answers the superclass's deep-search hook with true for every group.
		return true;
	}

}
