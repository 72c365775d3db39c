/*
 * Adds the unit assistant grid, in a titled box, to the unit settings extension point. It does
 * this only when the object is a Unit; any other identifier or object adds nothing.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;

public class UnitAssistantPropertiesProvider implements PropertiesProvider
{

	public void provideProperties(IDomainObject object, String extensionPointIdentifier, PropertiesGroup group, SaveHookSupport config)
	{
		IMessages messages = new OsgiDefaultMessages();
		// equals is called on the identifier, so a null identifier would throw here.
		if (extensionPointIdentifier.equals("com.norvatro.usermanagement.unit.properties.settings")
				&& object instanceof Unit)
		{
			UnitAssistantProperties properties = new UnitAssistantProperties((Unit)object);
			// Registered as a save hook, so the grid's save(callback) joins the page's save
			// handling.
			config.addSaveHook(properties);
			RoundedGroupBox rb = new RoundedGroupBox(messages.getString("workplaceAssistant"));
			rb.add(properties.getComponent());
			group.addComponent(null, rb);
		}
	}

}
