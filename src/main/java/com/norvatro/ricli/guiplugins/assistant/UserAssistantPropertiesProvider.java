/*
 * Adds the assistant settings box for a user: on the workplace settings extension point it builds
 * a UserAssistantProperties grid, registers that grid as a save hook with the given config, and
 * places its component in a titled rounded box inside the group.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;

public class UserAssistantPropertiesProvider implements PropertiesProvider
{

	/**
	 * Adds the assistant box only on the user workplace settings page and only for User objects;
	 * any other call adds nothing.
	 */
	public void provideProperties(IDomainObject object, String extensionPointIdentifier, PropertiesGroup group, SaveHookSupport config)
	{
		IMessages messages = new OsgiDefaultMessages();
		// The identifier is checked first, so a null identifier throws even when the object is a
		// User.
		if (extensionPointIdentifier.equals("com.norvatro.usermanagement.user.properties.workplace_settings") 
				&& object instanceof User)
		{
			UserAssistantProperties properties = new UserAssistantProperties((User)object);
			config.addSaveHook(properties);
			RoundedGroupBox rb = new RoundedGroupBox(messages.getString("workplaceAssistant"));
			rb.add(properties.getComponent());
			group.addComponent(null, rb);
		}
	}

}
