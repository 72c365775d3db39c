package com.norvatro.templatemanagement.harvest.api;

import com.norvatro.templatemanagement.menu.api.MenuConfiguration;

import org.osgi.service.prefs.BackingStoreException;

/**
 * Service that hands out the template tree and the menu configuration to the clients.
 */
public interface TemplateProvider
{
	/**
	 * Get the container at the given path.
	 *
	 * @param path the path of the container, starting with a slash; "/" is the root container
	 *        and "/a/b" the container "b" in the container "a" of the root.
	 * @return the container.
	 * @throws BackingStoreException when the template store cannot be read.
	 */
	TemplateContainer getTemplateContainer(String path) throws BackingStoreException;

	/**
	 * @return the configuration of the template menus.
	 */
	MenuConfiguration getMenuConfiguration();
}
