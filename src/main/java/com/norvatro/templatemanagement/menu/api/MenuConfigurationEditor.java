package com.norvatro.templatemanagement.menu.api;

/**
 * A {@link MenuConfiguration} that can also be changed.
 */
public interface MenuConfigurationEditor extends MenuConfiguration
{
	/**
	 * Store a new menu configuration.
	 *
	 * @param config the masks of the enabled {@link MenuConfigurationOptions} ORed together.
	 */
	void setMenuConfig(int config);
}
