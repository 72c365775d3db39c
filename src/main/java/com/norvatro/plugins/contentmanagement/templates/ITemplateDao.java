package com.norvatro.plugins.contentmanagement.templates;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.List;

/**
 * Interface extended by concrete DAOs for {@link ITemplate}s.
 */
@SuppressWarnings("unchecked")
public interface ITemplateDao<TemplateType extends ITemplate> extends Dao {
	/**
	 * Get the most concrete implementation of the ITemplate interface for a template referenced
	 * by the given <code>id</code>.
	 * 
	 * @param id the of the template to retrieve.
	 * 
	 * @see ITemplate#getType()
	 */
	public TemplateType get(int id);

	/**
	 * Fetches the underlying list with a paging callback.
	 */
	public FetchResultImpl getTemplatesForSite(AbstractWorkspace site, boolean includeShared, IFetchControl fetchControl);
	
	/**
	 * Retrieves the given <code>ITemplate</code> instances type.
	 *  
	 * @param id of the ITemplate, which is to be fetched.
	 */
	public ITemplate.Type getType(int id);
	
	/**
	 * Retrieve list of pages using a certain template.
	 */
	public List<IPage> getUsingPages(ITemplate template);
	
	/**
	 * AbstractTemplate.update and delete reach these methods through the DAO that
	 * TemplateTypesHandler.getFactory picks for the template's own type.
	 */
	public void create(ITemplate template);

	public void update(ITemplate template);

	public void delete(ITemplate template);

	/**
	 * Names are counted per site, and TemplateFactory.isExistingTemplate treats any count above 0
	 * as an existing template.
	 */
	public int countByName(String templateName, AbstractWorkspace site);
	
	public Class getClassForId(int id);
}
