/*
 * Bundle start-up for the assistant property pages. It tracks the settings service and the
 * propagator that the property grids look up. Then it registers the unit and user providers, both
 * under PropertiesProvider.
 */
package com.norvatro.ricli.guiplugins.assistant.bundle;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.propagate.AssistantSettingsPropagator;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.guiplugins.assistant.UnitAssistantPropertiesProvider;
import com.norvatro.ricli.guiplugins.assistant.UserAssistantPropertiesProvider;

public class Activator extends AbstractLicenseAwareBundleActivator
{

	@Override
	public void doStart() throws Exception
	{
		// The grids fetch these through OsgiServiceLocator, at construction and when propagating.
		this.trackService(AssistantSettingsService.class);
		this.trackService(AssistantSettingsPropagator.class);
		this.registerService(PropertiesProvider.class, new UnitAssistantPropertiesProvider());
		this.registerService(PropertiesProvider.class, new UserAssistantPropertiesProvider());
	}

}
