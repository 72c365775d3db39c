package com.norvatro.templatemanagement.harvest.api;

import com.norvatro.filesystem.beans.FileBean;

/**
 * A node of the template tree as the clients harvest it: a named group of template files with
 * sub containers below it. The office menus of the assistant are built from this tree.
 */
public interface TemplateContainer
{
	/**
	 * @return the name shown for this container, for example in the menu.
	 */
	String getName();

	/**
	 * @return the path that identifies this container.
	 */
	String getPath();

	/**
	 * @return the sub containers the current user may see, in the order of this container.
	 */
	TemplateContainer[] getSubContainers();

	/**
	 * @return the template files of this container, in the order of this container.
	 */
	FileBean[] getFiles();
}
