package com.norvatro.templatemanagement.templates.api;

import com.norvatro.templatemanagement.harvest.api.TemplateContainer;

/**
 * 
 * Listen on changes on a {@link TemplateContainer}
 * 
 * @see TemplateEventController
 * 
 */
public interface ContainerChangeListener
{

	/**
	 * Called when a container is updated.
	 * 
	 * @param container
	 *            the changed container, this is not necessarily the container
	 *            where the event was registered on.
	 */
	void containerUpdated(TemplateContainer container);
}
