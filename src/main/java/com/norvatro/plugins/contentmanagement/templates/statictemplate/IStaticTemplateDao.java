/*
 * Binds the generic template DAO to StaticTemplate; StaticTemplateFactory obtains it via
 * DaoConfigurator.
 */
package com.norvatro.plugins.contentmanagement.templates.statictemplate;

import com.norvatro.plugins.contentmanagement.templates.ITemplateDao;

public interface IStaticTemplateDao extends ITemplateDao<StaticTemplate> {


}
