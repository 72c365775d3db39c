/*
 * DAO contract for dynamic templates, adding nothing to the generic template DAO.
 */
package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.plugins.contentmanagement.templates.ITemplateDao;

public interface IDynamicTemplateDao extends ITemplateDao<DynamicTemplate>
{

}
