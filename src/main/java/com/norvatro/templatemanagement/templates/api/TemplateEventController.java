package com.norvatro.templatemanagement.templates.api;

import com.norvatro.templatemanagement.harvest.api.TemplateContainer;

/**
 * Manage the events that happen in the container flow. When ever a container
 * changes this manager can be called to manager the events.
 */
public interface TemplateEventController
{
	/**
	 * Fire an update of a single container.
	 *
	 * @param container the container to fire the change for.
	 * This is also the container that has to be updated.
	 */
	void fireContainerChange(TemplateContainer container);

	/**
	 * Add a container change listener.
	 *
	 * @param listener the listener.
	 */
	void addContainerChangeListener(ContainerChangeListener listener);

	/**
	 * Remove a container change listener.
	 *
	 * @param listener the listener to remove.
	 */
	void removeContainerChangeListener(ContainerChangeListener listener);
}
