/*
 * Adds the user's profile entries to the desktop menu bars when the LOGIN event arrives, and
 * ignores every other event. The leading bar gets a button bound to the edit profile action. The
 * trailing bar gets a separator followed by a label naming the logged in user.
 */
package com.norvatro.ricli.guiplugins.profile;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.action.WorkplaceActionFactory;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.workbase.menu.WorkbaseMenuSeparator;
import com.norvatro.ricli.guiplugins.GuiPlugin;
import com.norvatro.ricli.guiplugins.GuiPluginEvent;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;

public class ProfilePlugin implements GuiPlugin {

	/**
	 * A single static generator is shared by every instance and handed to each edit profile action
	 * this plugin creates.
	 */
	private final static TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("Profile");

	@Override
	public void executeEvent(GuiPluginEvent event) {
		switch (event.getEvent()) {
		case LOGIN:
			Row leadingMenuBar = RicliApp.getInstance().getDesktopPane().getLeadingMenuBar();
			leadingMenuBar.add(createProfileButton());

			Row trailingMenuBar = RicliApp.getInstance().getDesktopPane().getTrailingMenuBar();
			trailingMenuBar.add(new WorkbaseMenuSeparator());
			trailingMenuBar.add(createLoggedInLabel());
			break;
		default:
			break;
		}
	}

	private Button createProfileButton() {
		// The action supplies the tooltip, and ButtonActionMapper binds it to the button.
		WorkplaceActionFactory.EditProfileAction action = WorkplaceActionFactory.createEditProfileAction();
		action.setTestIdGenerator(TEST_ID_GENERATOR);

		Button button = new Button();
		button.setLineWrap(false);
		button.setToolTipText(action.getToolTipText());

		ButtonActionMapper.connect(button, action, 2);
		return button;
	}

	private Label createLoggedInLabel() {
		// The localized keyword text is filled in with the current user's display name. The
		// tooltip then repeats the same text.
		Label loggedInLabel = new Label(KeywordConstants.LOGGED_IN_AS_UCASE.getLocalized(UserContext.currentUser()
				.getDisplayName()));
		loggedInLabel.setToolTipText(loggedInLabel.getText());
		loggedInLabel.setLineWrap(false);
		return loggedInLabel;
	}
}
