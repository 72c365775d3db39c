package com.norvatro.templatemanagement.menu.api;

/**
 * The options of the template menu configuration. Each option owns one bit of the configuration.
 */
public enum MenuConfigurationOptions
{
	/**
	 * Show the templates as a menu of its own in the top menu bar.
	 */
	TOP_MENU(1),
	/**
	 * Show the sub containers of the top menu as sub menus.
	 */
	TOP_MENU_HIERARCHICAL(2),
	/**
	 * Show the file extensions of the templates in the menu.
	 */
	SHOW_EXTENSION(4),
	/**
	 * Allow the macros of a template to run when it is opened from the menu.
	 */
	ALLOW_MACRO_EXECUTION(8);

	private final int mask;

	private MenuConfigurationOptions(final int mask)
	{
		this.mask = mask;
	}

	/**
	 * @return the bit of this option in the menu configuration.
	 */
	public int getMask()
	{
		return mask;
	}
}
