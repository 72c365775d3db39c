/*
 * Registers the unit properties window's tabs and its content providers with the OSGi service
 * registry when this GUI plugin receives its INITIALIZE event. executeEvent passes only INITIALIZE
 * on to initialize, and every other event does nothing. initialize builds three tab descriptors
 * keyed by the UNIT_PROPERTIES_WINDOW_* IDs and registers them together as one tab provider for
 * the unit properties window. It then registers three PropertiesProvider instances and a title
 * handler provider, fetching the registration service from ServiceLocator anew for each call.
 */
package com.norvatro.ricli.program.studio.usermanagement;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.ricli.components.properties.api.ExtensionTabDescriptor;
import com.norvatro.ricli.components.properties.api.ExtensionTabTitle;
import com.norvatro.ricli.components.properties.api.TabbedWindowExtensionProvider;
import com.norvatro.ricli.components.properties.api.TabbedWindowExtensionTabProvider;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.guiplugins.GuiPlugin;
import com.norvatro.ricli.guiplugins.GuiPluginEvent;
import com.norvatro.ricli.program.studio.usermanagement.api.UserManagementConstants;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties.UnitEmailSettingsProvider;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties.UnitPropertiesProvider;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties.UnitPropertiesWindowTitleHandlerProvider;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties.UnitRoleAssignmentsProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

public class UserManagementGuiPlugin implements GuiPlugin {
	public void executeEvent(GuiPluginEvent event) {
		// Only INITIALIZE triggers work, and initialize keeps no guard, so a second INITIALIZE
		// event would run all of its registrations again.
		switch (event.getEvent()) {
		case INITIALIZE:
			initialize();
			break;
		default:
			// unknown event: ignore
			break;
		}
	}

	private void initialize() {
		// Each descriptor pairs a tab ID from UserManagementConstants with an anonymous title
		// object. The IDs must match the ones the providers use for their tabs.
		ExtensionTabDescriptor tabs[] = {
				
				// general tab
				new ExtensionTabDescriptor(
						UserManagementConstants.UNIT_PROPERTIES_WINDOW_GENERAL,
						new ExtensionTabTitle() {
				        	// The title is looked up with getLocalized on every call rather than
				        	// once at registration, so it follows the localization in effect when
				        	// the title is read.
				        	public String getTitle() {
				        		return KeywordConstants.PROPERTIES_UCASE.getLocalized();
				        	}
				}),
				
				// settings tab
				new ExtensionTabDescriptor(
						UserManagementConstants.UNIT_PROPERTIES_WINDOW_SETTINGS,
						new ExtensionTabTitle() {
		        	public String getTitle() {
		        		return KeywordConstants.SETTINGS_UCASE.getLocalized();
		        	}
		}),
				
				// roles tab
				new ExtensionTabDescriptor(
						UserManagementConstants.UNIT_PROPERTIES_WINDOW_ROLES,
						new ExtensionTabTitle() {
		        	public String getTitle() {
		        		return KeywordConstants.ROLE_ASSIGNMENTS.getLocalized();
		        	}
		})
		};

		// Attaches all three tab descriptors to the UNIT_PROPERTIES_WINDOW ID, which binds the tab
		// IDs to that window.
		ServiceLocator.getService(OsgiServiceRegistration.class).registerService(
				TabbedWindowExtensionProvider.class, new TabbedWindowExtensionTabProvider(
				UserManagementConstants.UNIT_PROPERTIES_WINDOW, tabs));

		// Each of the three providers is registered under the shared PropertiesProvider interface,
		// so the registry ends up holding several services of that type.
		ServiceLocator.getService(OsgiServiceRegistration.class).registerService(
				PropertiesProvider.class, new UnitPropertiesProvider());
		
		ServiceLocator.getService(OsgiServiceRegistration.class).registerService(
				PropertiesProvider.class, new UnitRoleAssignmentsProvider());
		
		ServiceLocator.getService(OsgiServiceRegistration.class).registerService(
		PropertiesProvider.class, new UnitEmailSettingsProvider());
		 
		// A second TabbedWindowExtensionProvider registration, alongside the tab provider
		// registered above.
		ServiceLocator.getService(OsgiServiceRegistration.class).registerService(
		TabbedWindowExtensionProvider.class, new UnitPropertiesWindowTitleHandlerProvider());
	}
}
