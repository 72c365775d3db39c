package com.norvatro.util.settings;

import com.norvatro.ricli.RicliApp;

import java.util.Map;

public class RicliUserSettingsProxy implements IUserSettings
{
	// simple proxy wrapper class for accessing user settings.

	private UserSettings userSettings;

	public RicliUserSettingsProxy()
	{
		userSettings = new UserSettings();
	}

	/**
	 * adds a depth to the name space to create a cleaner mode sensative userSettings context for this installation.
	 * 
	 * @param name
	 *            the name of the normal user setting to access
	 * @return the mode sensative name of the user setting
	 */
	private String prefix(final String name)
	{
		// No separator is added, so mode X and setting "theme" give "Xtheme". The mode is read on
		// each call, so changing it switches which settings are seen.
		return RicliApp.getInstance().getMode().name() + name;
	}

	/** {@inheritDoc} */
	public boolean doesUserSettingExist(String settingName, String key)
	{
		// Only the setting name gets the prefix; keys pass through unchanged.
		return userSettings.doesUserSettingExist(prefix(settingName), key);
	}

	/** {@inheritDoc} */
	public boolean equals(Object o)
	{
		return userSettings.equals(o);
	}

	/** {@inheritDoc} */
	public Map getAllUserSettings(String settingName)
	{
		return userSettings.getAllUserSettings(prefix(settingName));
	}

	/** {@inheritDoc} */
	public Object getUserSetting(String settingName, String key, Object defaultValue)
	{
		return userSettings.getUserSetting(prefix(settingName), key, defaultValue);
	}

	/** {@inheritDoc} */
	public int hashCode()
	{
		// Delegates as equals does, keeping the two consistent.
		return userSettings.hashCode();
	}

	/** {@inheritDoc} */
	public void removeUserSetting(String settingName, ExpireType expAfter)
	{
		userSettings.removeUserSetting(prefix(settingName), expAfter);
	}

	/** {@inheritDoc} */
	public void setUserSetting(String settingName, String key, Object value, ExpireType expAfter)
	{
		userSettings.setUserSetting(prefix(settingName), key, value, expAfter);
	}

	/**
	 * yeah I know its ugly.
	 * 
	 * @return the internal user settings.
	 */
	public UserSettings getInternalSettings()
	{
		// Calls on the returned object skip the mode prefix.
		return userSettings;
	}

}
