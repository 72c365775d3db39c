package com.norvatro.templatemanagement.templates.api;

import org.osgi.service.prefs.Preferences;

/**
 * The factory to use for loading the correct container from the
 * {@link TemplateManagement}
 *
 * @param <Type> the type of container.
 */
public interface TemplateNodeFactory<Type extends InternalTemplateContainer>
{
	/**
	 * @return the type identifier for this.
	 */
	String getTypeId();

	/**
	 * Get the actual container.
	 *
	 * @param node the node from the external source the preferences.
	 * 
	 * @return the container.
	 */
	Type getTemplateContainer(Preferences node);
	
	
	/**
	 * Load a specific node for template management.
	 * @param node the node to load.
	 */
	void load(Preferences node);
	
}
