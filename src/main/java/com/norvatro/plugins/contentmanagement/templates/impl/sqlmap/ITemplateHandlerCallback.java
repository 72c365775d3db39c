/*
 * Connects template-valued properties to an integer id column in iBatis. Writing stores the
 * template's id, or SQL NULL for null. Reading returns a lazy proxy. Building the proxy runs the
 * DAO's type query at once to get its class, while the full template is fetched through the
 * TemplateFactory service only when load runs.
 */
package com.norvatro.plugins.contentmanagement.templates.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplateDao;
import com.norvatro.plugins.contentmanagement.templates.TemplateFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

public class ITemplateHandlerCallback implements TypeHandlerCallback
{
    private static class LazyTemplate extends BaseLazyLoader
    {
        private final int id;
        private final Class<?> clazz;

        public LazyTemplate(int id)
        {
            this.id = id;
            // This runs a type query as soon as the proxy is made; if the id has no template,
            // getClassForId returns null and clazz is null.
            clazz = DaoConfigurator.getDao(ITemplateDao.class).getClassForId(id);
            setInitialValue("id", id);
        }

        @Override
        protected Class<?> getSuperClass()
        {
            return clazz;
        }

        @Override
        protected Object load() throws Exception
        {
            // This is called through BaseLazyLoader, not from this class; it builds the real
            // template from the stored id.
            return ServiceLocator.getService(TemplateFactory.class).getTemplate(id);
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException
    {
        int id = getter.getInt();
        // getInt yields 0 for a NULL column, so wasNull tells an absent template apart from id 0.
        if (getter.wasNull())
        {
            return null;
        }
        return BaseLazyLoader.newInstance(new LazyTemplate(id));

    }

    public void setParameter(ParameterSetter setter, Object value) throws SQLException
    {
        if (value == null)
        {
            setter.setNull(Types.INTEGER);
        } else
        {
            ITemplate page = (ITemplate) value;
            setter.setInt(page.getId());
        }
    }

    /**
     * Conversion from a string is not supported; every call throws.
     */
    public Object valueOf(String s)
    {
        throw new UnsupportedOperationException();
    }
}
