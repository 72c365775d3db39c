/*
 * Loads static templates by id through iBATIS, inheriting the rest of the data access from the
 * generic template DAO.
 */
package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.templates.impl.sqlmap.ITemplateDaoImpl;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.IStaticTemplateDao;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplate;

public class IStaticTemplateDaoImpl extends ITemplateDaoImpl<StaticTemplate> implements IStaticTemplateDao {
    /**
     * The package name of StaticTemplate, used to qualify the getStaticTemplate statement.
     */
    public static final String NAMESPACE = StaticTemplate.class.getPackage().getName();

    public IStaticTemplateDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    @Override
    public StaticTemplate get( int id ) {
        return queryForObject(applyNamespace("getStaticTemplate", NAMESPACE), id);
    }
}
