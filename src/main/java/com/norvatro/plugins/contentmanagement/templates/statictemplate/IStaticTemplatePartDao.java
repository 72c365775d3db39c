/*
 * Queries that StaticTemplate and StaticTemplateFactory use to fetch a template's parts, obtained
 * via DaoConfigurator.
 */
package com.norvatro.plugins.contentmanagement.templates.statictemplate;

import com.norvatro.plugins.contentmanagement.templates.ITemplatePartDao;

import java.util.List;

public interface IStaticTemplatePartDao extends ITemplatePartDao<StaticTemplatePart> {

    /**
     * StaticTemplateFactory creates a parentless part right after each new template.
     */
    StaticTemplatePart getTopPart(StaticTemplate template);

    List<StaticTemplatePart> getPlainParts(StaticTemplate template);

    List<StaticTemplatePart> getLockedParts(StaticTemplate template);

    List<StaticTemplatePart> getChildParts(StaticTemplatePart templatePart);
}
