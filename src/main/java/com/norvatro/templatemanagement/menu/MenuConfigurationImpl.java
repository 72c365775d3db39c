package com.norvatro.templatemanagement.menu;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationOptions;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.prefs.PreferencesService;

/**
 * Implementation of the {@link com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor} service
 */
public class MenuConfigurationImpl implements MenuConfigurationEditor
{
	/** The key for the menu build configuration */
	public static final String MENU_CONFIG = "menu-config";

	/**	The current menu config, loaded from the preferences on first use */
	private Integer menuConfig;

	/**
	 * @see MenuConfigurationEditor#setMenuConfig(int)
	 */
	public synchronized void setMenuConfig(final int config)
	{

		// The cached value is set before the store is written, so if flush fails the new config is
		// still returned by getMenuConfig while the exception propagates.
		menuConfig = config;

		Preferences node = getPreferences();
		node.putInt(MENU_CONFIG, config);
		try
		{
			// Flush writes the change to the backing store now; a BackingStoreException is
			// rethrown unchecked.
			node.flush();
		}
		catch (BackingStoreException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Get the global preference store.
	 *
	 * @return the preferences.
	 */
	private Preferences getPreferences()
	{

		PreferencesService preferencesService = OsgiServiceLocator
						.getServiceFromTracker(PreferencesService.class);

		if (preferencesService != null)
		{
			return preferencesService.getSystemPreferences();
		}
		else
		{
			// No preferences service is registered: fail here instead of returning null.
			throw new IllegalStateException("The Preferences service is not available.");
		}
	}

	/**
	 * @see MenuConfigurationEditor#getMenuConfig()
	 */
	public synchronized int getMenuConfig()
	{


		// Loaded once; later changes made directly to the node are not reread.
		if (menuConfig == null)
		{
			Preferences node = getPreferences();
			menuConfig = node.getInt(MENU_CONFIG, getDefaultMenuConfig());
		}

		return menuConfig;
	}
	/**
	 * @return the default menu configuration.
	 */
	private int getDefaultMenuConfig()
	{
		// Used only when no value is stored. The config is a bit set, so both option masks are
		// ORed together.
		return MenuConfigurationOptions.TOP_MENU.getMask() |
				MenuConfigurationOptions.TOP_MENU_HIERARCHICAL.getMask();
	}
	}
