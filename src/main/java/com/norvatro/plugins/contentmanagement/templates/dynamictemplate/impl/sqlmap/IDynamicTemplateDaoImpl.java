/*
 * Loads dynamic templates with iBATIS through the generic template DAO, overriding only the lookup
 * by id.
 */
package com.norvatro.plugins.contentmanagement.templates.dynamictemplate.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.IDynamicTemplateDao;
import com.norvatro.plugins.contentmanagement.templates.impl.sqlmap.ITemplateDaoImpl;

public class IDynamicTemplateDaoImpl extends ITemplateDaoImpl<DynamicTemplate> implements IDynamicTemplateDao
{
	public IDynamicTemplateDaoImpl(DaoManager daoManager)
	{
		super(daoManager);
	}

	/**
	 * Package name of DynamicTemplate, passed with each statement name to applyNamespace.
	 */
	public final static String NAMESPACE = DynamicTemplate.class.getPackage().getName();

	@Override
	public DynamicTemplate get(int id)
	{
		// Runs the namespaced getDynamicTemplate statement with the id as its parameter.
		return this.queryForObject(this.applyNamespace("getDynamicTemplate", NAMESPACE), id);
	}
}
