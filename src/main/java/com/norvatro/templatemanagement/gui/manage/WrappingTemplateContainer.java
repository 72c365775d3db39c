package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;

import org.osgi.service.prefs.BackingStoreException;

/**
 *         Contract for {@link TemplateContainer}s that wrap a data object
 */
public interface WrappingTemplateContainer extends TemplateContainer {

	/**
	 * Persist the changes in the wrapper
	 * @throws BackingStoreException
	 *       if persisting the data was not possible
	 */
	public void persist() throws BackingStoreException;

	/**
	 * Check changes in the wrapper
	 * @return
	 *       true, if changes are made, otherwise false 
	 */
	public boolean isDirty();

	/**
	 * Mark the wrapper as holding no changes
	 */
	public void clearDirty();

	/**
	 * Returns the wrapped {@link InternalTemplateContainer}
	 * @return
	 *      the wrapped {@link InternalTemplateContainer}
	 */
	public InternalTemplateContainer getWrapped();

}
