/*
 * Wizard panel for inviting the users of a unit, with a checkbox that chooses whether the user
 * search goes deep. Toggling it fetches the total user count again from the base class, rewrites
 * the intro and header labels with it, and refreshes the base class's warning state. The base
 * class reads the choice through isSearchDeep.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.invite;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.styled.DefaultCheckBox;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.program.studio.usermanagement.entity.invite.AbstractContainerEntitySendInvitationDescriptor;
import com.norvatro.ricli.style.InsetHelper;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class SendUnitInvitationDescriptor extends AbstractContainerEntitySendInvitationDescriptor {

	private DefaultCheckBox checkBox;
	private Label introLabel;
	private Label headerLabel;
	/**
	 * Starts true, which also sets the checkbox's initial checked state.
	 */
	private boolean searchDeep = true;

	public SendUnitInvitationDescriptor(DefaultWizardNavigatorHelper navigator, Unit unit) {
		super(navigator, unit);
		initComponents();
	}

	private void initComponents() {
		Column contents = new Column();
		contents.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		contents.setCellSpacing(new Extent(5));

		// The count is fetched before the labels exist and is handed to updateCountTexts once they
		// have been created.
		int totalUserCount = getTotalUserCount();

		checkBox = new DefaultCheckBox(INVITE_STUDIO_UNIT_WINDOW_SEARCH_OPTION.getLocalized(), searchDeep);
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The field is updated before recalc, so isSearchDeep already returns the new
				// choice while the count is recomputed.
				searchDeep = checkBox.isSelected();
				recalc();
			}
		});
		contents.add(checkBox);

		introLabel = new DefaultLabel();
		contents.add(introLabel);
		headerLabel = new DefaultBoldLabel();
		contents.add(headerLabel);
		DefaultLabel textLabel = new DefaultLabel(INVITE_STUDIO_CONTAINER_WINDOW_TEXT.getLocalized());
		textLabel.setFormatWhitespace(true);
		contents.add(textLabel);
		
		updateCountTexts(totalUserCount);
		
		setPanelComponent(contents);
	}

	/**
	 * Runs on every checkbox change. It refreshes the texts first and then the base class's
	 * warning state.
	 */
	private void recalc() {
		updateCountTexts(getTotalUserCount());
		updateWarningState();
	}

	/**
	 * Both labels use the same count. The intro also names the container by its display name.
	 */
	private void updateCountTexts(int totalUserCount) {
		introLabel.setText(INVITE_STUDIO_UNIT_WINDOW_INTRO.getLocalized(totalUserCount, getContainer().getDisplayName()));
		headerLabel.setText(INVITE_STUDIO_CONTAINER_WINDOW_HEADER.getLocalized(totalUserCount));
	}

	@Override
	protected boolean isSearchDeep() {
		return searchDeep;
	}

}
