/*
 * Opens a tabbed properties window for the current user, with tabs for properties, workplace
 * settings and notifications. save validates the properties grid, saves all three tabs and
 * persists the user. If the locale changed, it switches the client language and offers to log off.
 * The title is the user's full name joined with the active tab's title.
 */
package com.norvatro.ricli.guiplugins.profile;

import com.norvatro.Transactional;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.ClientVariables;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.workbase.LogOff;
import com.norvatro.ricli.guiplugins.profile.notification.NotificationProperties;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.properties.ExternalUserProperties;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.properties.InternalUserProperties;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;

import java.util.Locale;

public class ProfileWindow extends TabbedPropertiesWindow {

	private User user;
	/**
	 * This holds the locale seen when the window opened or at the last save. save compares against
	 * it to spot a language change.
	 */
	private Locale currentLocale;
	private SaveablePropertiesGrid userProperties;
	private NotificationProperties notificationProperties;
	private PersonalWorkplaceSettingsControl workplaceSettings;

	public ProfileWindow() {
		setTestIdGenerator(new TestIdGenerator("ProfileWindow"));

		user = UserContext.currentUser();
		currentLocale = user.getLocale();
		userProperties = createPropertiesGrid(user);
		addTab(KeywordConstants.PROPERTIES_UCASE.getLocalized(), userProperties.getComponent());
		workplaceSettings = new PersonalWorkplaceSettingsControl();
		addTab(KeywordConstants.WORKPLACE_SETTINGS.getLocalized(), workplaceSettings);
		notificationProperties = new NotificationProperties(user);
		addTab(KeywordConstants.NOTIFICATIONS_UCASE.getLocalized(), notificationProperties);

		setTitle();
	}

	private SaveablePropertiesGrid createPropertiesGrid(User user) {
		// External users get their own grid, and every other user gets the internal one.
		if (user instanceof ExternalUser) {
			return new ExternalUserProperties(user);
		}
		return new InternalUserProperties(user);
	}

	@Override
	public boolean isDirty() {
		return userProperties.isChanged();
	}

	@Override
	@Transactional
	public void save(PropertiesWindow.SaveCallback callback) {
		// If validation fails, the properties tab is brought forward and the method returns before
		// any tab is saved or the callback is used.
		if (!userProperties.doValidation()) {
			setActiveTab(userProperties.getComponent());
			return;
		}
		// The callback is split into two parts. One part goes to the workplace settings save, and
		// the second is completed at the end of this method.
		PropertiesWindow.SaveCallbackSplitter splitter = new PropertiesWindow.SaveCallbackSplitter(2, callback);

		userProperties.save();
		notificationProperties.save();
		workplaceSettings.save(splitter.get());

		try {
			// If the update throws, the error goes to RicliApp.throwable and the method returns
			// without completing the second part.
			user.update();
		} catch (Exception e) {
			RicliApp.throwable(e);
			return;
		}

		// currentLocale is refreshed, so a later save with the same language does not prompt
		// again.
		if (!user.getLocale().equals(currentLocale)) {
			currentLocale = user.getLocale();
			ClientVariables.setLanguage(Language.get(currentLocale));
			new RelogonConfirmationMessage(KeywordConstants.LANGUAGE_CHANGED.getLocalized(),
					KeywordConstants.LANGUAGE_CHANGE_RELOGON.getLocalized()).invoke();
		}

		splitter.get().succeeded();
	}

	public void setTitle() {
		setTitle(user.getFullName() + " - " + getActiveTabTitle());
	}

	private class RelogonConfirmationMessage extends ConfirmationMessage {

		public RelogonConfirmationMessage(String title, String description) {
			setTitle(title);
			setText(description);
		}

		@Override
		public boolean yes() {
			// Choosing yes logs the user off, so the session can start again in the new language.
			new LogOff().logOff(true);
			return true;
		}
	}
}
