package com.norvatro.plugins.contentmanagement.templates;

import com.norvatro.WisException;

/**
 * A part which belongs to a template. The part is always linked to a template,
 * whereas each template has a set of parts assigned to it.
 * 
 * @param <TemplateType>
 *            The type of the template this part belongs to.
 */
public interface ITemplatePart<TemplateType extends ITemplate> {
	/**
	 * Returns the ID of this part.
	 * 
	 * @return The ID.
	 */
	public int getId();
	
	/**
	 * Reuses ITemplate.Type, so a part reports STATIC or DYNAMIC rather than having a type set of
	 * its own.
	 */
	public ITemplate.Type getType();

	/**
	 * Returns the template this part belongs to.
	 * 
	 * @return The template.
	 */
	public TemplateType getTemplate();

	/**
	 * Returns whether this part is in use or not.
	 * 
	 * @return <code>true</code> if, and only if the part is in use;
	 *         <code>false</code> otherwise.
	 */
	public boolean isInUse();

	/**
	 * Updates the part.
	 * 
	 * @throws WisException
	 *             if updating fails.
	 */
	public void update() throws WisException;

	/**
	 * Deletes the part permanently.
	 * 
	 * @throws WisException
	 *             if any object which may use the part or which may be used by
	 *             the part and which is in use.
	 */
	public void delete() throws WisException;
}
