/*
 * Part DAO contract that adds a lookup of one part by its template and x, y cell.
 */
package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.plugins.contentmanagement.templates.ITemplatePartDao;

public interface IDynamicTemplatePartDao extends ITemplatePartDao<DynamicTemplatePart>
{
	public DynamicTemplatePart get(DynamicTemplate template, int x, int y);
}
