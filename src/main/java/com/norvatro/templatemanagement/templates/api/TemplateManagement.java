package com.norvatro.templatemanagement.templates.api;

import com.norvatro.templatemanagement.harvest.api.TemplateProvider;

/**
 * Service for managing the template structure.
 */
public interface TemplateManagement extends TemplateProvider,
		TemplateEventController
{
	/**
	 * @return <code>true</code> when the default preview should be updated all
	 *         the time; <code>false</code> when the preview should only be
	 *         updated on request.
	 */
	boolean isAutoUpdate();

	/**
	 * Set the auto update setting of the default template preview.
	 *
	 * @param autoUpdate <code>true</code> when the default preview should be
	 *        updated all the time; <code>false</code> when the preview should
	 *        only be updated on request.
	 */
	void setAutoUpdate(boolean autoUpdate);
}
