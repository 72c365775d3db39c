package com.norvatro.templatemanagement.templates.api;

import com.norvatro.templatemanagement.harvest.api.TemplateContainer;

import org.osgi.service.prefs.Preferences;

/**
 * Create a template container from a {@link TemplateContainer}
 *
 * @param <Type> the type of template container.
 */
public interface TemplateContainerCreator<Type extends TemplateContainer>
{

	/**
	 * Create the actual container.
	 *
	 * @param parent the parent container.
	 * @param node the node for the template container.
	 *
	 * @return the actual container.
	 */
	Type construct(TemplateContainer parent, Preferences node);

}
