package com.norvatro.templatemanagement.menu.api;

/**
 * The configuration of the template menus in the office applications: a bit set of
 * {@link MenuConfigurationOptions} masks.
 */
public interface MenuConfiguration
{
	/**
	 * @return the menu configuration, the masks of the enabled {@link MenuConfigurationOptions}
	 *         ORed together.
	 */
	int getMenuConfig();
}
