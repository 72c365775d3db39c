/*
 * For the unit settings extension point, and only when the object is a Unit, wraps a
 * UnitEmailSettings grid in a rounded group box titled with the workplace email text. It registers
 * the grid as a save hook and adds the box to the group. Any other identifier or object adds
 * nothing.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;

public class UnitEmailSettingsProvider implements PropertiesProvider {

	@Override
	public void provideProperties(IDomainObject object, String extensionPointIdentifier, PropertiesGroup group, SaveHookSupport config) {
		if("com.norvatro.usermanagement.unit.properties.settings".equals(extensionPointIdentifier) && object instanceof Unit) {
			RoundedGroupBox gb = new RoundedGroupBox(WORKPLACE_EMAIL.getLocalized());
			UnitEmailSettings unitSettings = new UnitEmailSettings((Unit)object);
			config.addSaveHook(unitSettings);
			gb.add(unitSettings.getComponent());
			group.addComponent(null,gb);
		}
	}
}
