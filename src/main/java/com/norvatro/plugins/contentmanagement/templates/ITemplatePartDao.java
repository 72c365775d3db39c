package com.norvatro.plugins.contentmanagement.templates;

import com.ibatis.dao.client.Dao;

import java.util.List;

/**
 * Interface extended by concrete DAO for {@link ITemplatePart}s.
 */
@SuppressWarnings("unchecked")
public interface ITemplatePartDao<TemplatePartType extends ITemplatePart> extends Dao {
	/**
	 * Get the most concrete implementation of the ITemplatePart interface for a TemplatePart
	 * referenced by the given <code>id</code>.
	 * 
	 * @param id the of the TemplatePart to retrieve.
	 * 
	 * @see ITemplatePart#getType()
	 */
	public TemplatePartType get(int id);

	/**
	 * Returns the parts belonging to the given template; TemplateFactory.getTemplateParts
	 * delegates here.
	 */
	public List<TemplatePartType> get(ITemplate template);
	
	/**
	 * Retrieves the given <code>ITemplatePart</code> instances type.
	 *  
	 * @param id of the ITemplatePart, which is to be fetched.
	 */
	public ITemplate.Type getType(int id);
	
	/**
	 * AbstractTemplatePart.isInUse treats any result above 0 as in use.
	 */
	public int countUsage(TemplatePartType part);

	public void create(TemplatePartType part);

	public void update(TemplatePartType part);

	/**
	 * AbstractTemplate calls deleteAll for its parts before its own template delete, so part
	 * removal always precedes template removal there.
	 */
	public void delete(TemplatePartType part);

	/**
	 * Delete all parts of a template.
	 * @param template to delete all parts of.
	 */
	public <T extends ITemplate> void deleteAll(T template);
	
	/**
	 * Checks all associated template parts of the given template for their usage status. 
	 * @param template owning all templateparts to be checked for usage.
	 */
	public boolean areTemplatePartsUsed(ITemplate template);
	
	/**
	 * Hack to properly instantiate a template and it's part according to the ID.
	 * @param id the id of the to-be-instantiated object.
	 * @return Class of the parent.
	 */
	public Class getClassForId(int id);
}
