/*
 * Stores two tab-reuse flags as user settings under the shared "workplace-settings" key. It goes
 * through the internal UserSettings taken once from the proxy at construction. When nothing is
 * stored, tab reuse defaults to off and asking about reuse defaults to on; setters save values
 * that never expire.
 */
package com.norvatro.ricli;

import com.norvatro.util.settings.IUserSettings;
import com.norvatro.util.settings.RicliUserSettingsProxy;
import com.norvatro.util.settings.UserSettings;

public class WorkplaceSettings {

	private static final String SETTINGS_KEY = "workplace-settings";
	private static final String TAB_REUSE_NAME = "reuse-tabs";
	private static final String TAB_REUSE_ASK_NAME = "reuse-tabs-ask";
	
	private RicliUserSettingsProxy proxiedSettings;
	private UserSettings settings;
	
	public WorkplaceSettings(RicliUserSettingsProxy proxiedUserSettings) {
		this.proxiedSettings = proxiedUserSettings;
		settings = proxiedSettings.getInternalSettings();
	}

	public boolean isReuseTabs() {
		// The stored value is cast to Boolean and unboxed, so only a Boolean is expected under
		// this name.
		return (Boolean) settings.getUserSetting(SETTINGS_KEY, TAB_REUSE_NAME, Boolean.FALSE);
	}

	public void setReuseTabs(boolean reuseTabs) {
		settings.setUserSetting(SETTINGS_KEY, TAB_REUSE_NAME, Boolean.valueOf(reuseTabs), IUserSettings.ExpireType.NEVER);
	}
	
	public boolean isAskTabReuse() {
		return (Boolean) settings.getUserSetting(SETTINGS_KEY, TAB_REUSE_ASK_NAME, Boolean.TRUE);
	}

	public void setAskTabReuse(boolean askTabReuse) {
		settings.setUserSetting(SETTINGS_KEY, TAB_REUSE_ASK_NAME, Boolean.valueOf(askTabReuse), IUserSettings.ExpireType.NEVER);
	}
	
}
