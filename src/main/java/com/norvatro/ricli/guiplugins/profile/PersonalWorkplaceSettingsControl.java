/*
 * Builds the tab reuse group on the current user's personal workplace settings page and writes the
 * choices back on save. Two radio buttons in one group pick whether tabs are reused, and a check
 * box chooses whether to ask instead. While the check box is ticked, both radio buttons are
 * disabled, and the listener keeps that in step. The fields are set in initComponents, so it must
 * run before save. save runs the inherited save first and then copies the selections into the
 * application's WorkplaceSettings object.
 */
package com.norvatro.ricli.guiplugins.profile;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.WorkplaceSettings;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.properties.WorkplaceSettingsControl;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class PersonalWorkplaceSettingsControl extends WorkplaceSettingsControl {

	/**
	 * This is the application instance's settings object, not a copy, so save changes it directly.
	 */
	private WorkplaceSettings workplaceSettings;

	private WisRadioButton reuseEnabledButton;
	private WisRadioButton reuseDisabledButton;
	private BitmaskCheckBox reuseAsk;

	public PersonalWorkplaceSettingsControl() {
		super(UserContext.currentUser());
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		workplaceSettings = RicliApp.getInstance().getWorkplaceSettings();

		Component contents = addGroupControl(KeywordConstants.WORKPLACE_TAB_REUSE.getLocalized());

		// Sharing one group keeps the two radio buttons exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();

		reuseEnabledButton = new WisRadioButton(KeywordConstants.WORKPLACE_TAB_REUSE_ENABLED.getLocalized());
		reuseEnabledButton.setGroup(buttonGroup);
		// Both radio buttons start disabled when asking is on. This is the same rule the listener
		// applies on each click.
		reuseEnabledButton.setEnabled(!workplaceSettings.isAskTabReuse());
		reuseEnabledButton.setSelected(workplaceSettings.isReuseTabs());
		reuseDisabledButton = new WisRadioButton(KeywordConstants.WORKPLACE_TAB_REUSE_DISABLED.getLocalized());
		reuseDisabledButton.setGroup(buttonGroup);
		reuseDisabledButton.setEnabled(!workplaceSettings.isAskTabReuse());
		// The disabled button gets the inverse of the reuse flag, so exactly one of the pair
		// starts selected.
		reuseDisabledButton.setSelected(!workplaceSettings.isReuseTabs());

		reuseAsk = new BitmaskCheckBox(KeywordConstants.WORKPLACE_TAB_REUSE_ASK.getLocalized());
		reuseAsk.setSelected(workplaceSettings.isAskTabReuse());
		reuseAsk.addActionListener(new ReuseActionListener());

		contents.add(reuseEnabledButton);
		contents.add(reuseDisabledButton);
		contents.add(reuseAsk);
	}

	@Override
	public String getExtensionPointIdentifier() {
		return "com.norvatro.usermanagement.user.properties.workplace_settings.personal";
	}

	@Override
	public void save(PropertiesWindow.SaveCallback callback) {
		super.save(callback);

		// Only the enabled button is read, because the group makes the disabled button its
		// inverse.
		workplaceSettings.setReuseTabs(reuseEnabledButton.isSelected());
		workplaceSettings.setAskTabReuse(reuseAsk.isSelected());

	}

	private class ReuseActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Both radio buttons are disabled while the ask box is ticked and enabled again when
			// it is cleared.
			reuseEnabledButton.setEnabled(!reuseAsk.isSelected());
			reuseDisabledButton.setEnabled(!reuseAsk.isSelected());
		}

	}
}
