/*
 * For the general unit properties extension point, adds a read-only ExternalUnitProperties grid
 * for external units. Any other Unit gets an editable InternalUnitProperties grid registered as a
 * save hook. Other identifiers or objects add nothing.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.unit.ExternalUnit;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;

public class UnitPropertiesProvider implements PropertiesProvider {

	@Override
	public void provideProperties(IDomainObject object, String extensionPointIdentifier, PropertiesGroup group, SaveHookSupport config) {
		if("com.norvatro.usermanagement.unit.properties.general".equals(extensionPointIdentifier)) {
			// The external check comes first, so an object matching both branches gets the
			// read-only grid rather than the editable one.
			if(object instanceof ExternalUnit) {
				ExternalUnitProperties externalUnitProperties = new ExternalUnitProperties((ExternalUnit)object);
				// No save hook is registered here, since this grid offers nothing to save.
				group.addComponent(null,externalUnitProperties.getComponent());
			} else if(object instanceof Unit) {
				InternalUnitProperties internalUnitProperties = new InternalUnitProperties((Unit)object);
				// Registering the hook before adding the component ties this grid's save methods
				// to the group's save.
				config.addSaveHook(internalUnitProperties);
				group.addComponent(null, internalUnitProperties.getComponent());
			}
		}
	}
}
