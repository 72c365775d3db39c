package com.norvatro.util.settings;

import java.util.Map;

/**
 * Settings are grouped by userSettingsKey, and each key holds a map from settingsName to value.
 * The ExpireType given when a value is set decides whether it is also written to the database
 * (NEVER) or kept only for the session (END_OF_SESSION).
 */
public interface IUserSettings {
	/**
	 * The type of expiration of the entry. 
	 * NEVER: this type is persisted in the database, so always available
	 * END_OF_SESSION: this type is only available for the current session
	 *
	 */
	public enum ExpireType {NEVER, END_OF_SESSION };

	/**
	 * Get a map with all the values that are processed for a specific userSettingsKey
	 * @param userSettingsKey
	 * @return a map with all the values for this key, empty if there are none
	 */	
	public Map getAllUserSettings(String userSettingsKey);
	
	/**
	 * Check if a userSetting exists
	 * @param userSettingsKey the key
	 * @param settingsName the name of the value
	 * @return true if there is a value defined for key and value
	 */
	public boolean doesUserSettingExist (String userSettingsKey, String settingsName);
	
	/**
	 * Set a userSetting for a userSettingsKey and a settingsName
	 * @param userSettingsKey the userSettingsKey
	 * @param settingsName the column name of the value
	 * @param value the value to be set
	 * @param expireType 
	 */
	public void setUserSetting (String userSettingsKey, String settingsName, Object value, ExpireType expireType);

	/**
	 * Get a userSetting for a userSettingsKey and a settingsName
	 * @param userSettingsKey the userSettingsKey
	 * @param settingsName the column name of the value
	 * @param defaultValue the value returned if no value is found
	 * @return the stored value or defaultValue if there is no value found for the userSettingsKey and the settingsName
	 */
	public Object getUserSetting (String userSettingsKey, String settingsName, Object defaultValue);

	/**
	 * Delete a userSetting by userSettingsKey
	 * @param userSettingsKey
	 * @param expireType
	 */
	public void removeUserSetting (String userSettingsKey, ExpireType expireType);
}
