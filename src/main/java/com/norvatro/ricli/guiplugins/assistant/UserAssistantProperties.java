/*
 * Edits a user's assistant settings as one checkbox for showing the status indicator. The checkbox
 * is built on the settings object fetched from the settings service. Unlike the unit grid, it asks
 * no question: save writes at once and then reports success.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.AssistantUserSettings;
import com.norvatro.plugins.assistant.settings.AssistantUserSettingsBPH;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesSaveHook;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;

public class UserAssistantProperties extends SaveablePropertiesGrid 
		implements PropertiesSaveHook 
{
	public UserAssistantProperties(User user) 
	{
		IMessages messages = new OsgiDefaultMessages();
		AssistantSettingsService assistantSettings = OsgiServiceLocator.getService(AssistantSettingsService.class);
		AssistantUserSettings userSettings = assistantSettings.getUserSettings(user);
		this.addField(messages.getString("statusIndicator"), new BeanPropertyCheckBoxGridField(AssistantUserSettingsBPH.getShowAssistantStatusIndicatorProperty(userSettings), messages.getString("statusIndicatorShow")));
	}

	public boolean save(PropertiesWindow.SaveCallback callback)
	{
		// Writes immediately and calls succeeded whatever flag comes back; the flag is returned
		// unchanged.
		boolean save = super.save();
		callback.succeeded();
		return save;
	}
}
