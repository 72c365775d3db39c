package com.norvatro.templatemanagement.bundle;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;

/**
 * Connects the assistant's template management to the template menus of an office application.
 */
public interface TemplateManagementConnector
{
	/**
	 * Hand a changed container to the office application so it rebuilds its menu.
	 *
	 * @param container the changed container.
	 * @param fsService the file system through which the office application opens the templates.
	 */
	void updateContainer(TemplateContainer container, FileSystemService fsService);

	/**
	 * Hand the menu configuration to the office application.
	 *
	 * @param config the masks of the enabled menu options ORed together.
	 */
	void setMenuConfig(int config);
}
