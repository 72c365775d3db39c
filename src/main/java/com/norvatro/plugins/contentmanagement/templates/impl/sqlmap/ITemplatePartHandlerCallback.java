/*
 * Converts between template part objects and integer id columns for iBATIS SQL maps. Reading a
 * usable id returns a proxy built from LazyTemplatePart, whose class is looked up through the part
 * DAO when the proxy is created. Its load() fetches the full part from the TemplateFactory
 * service. Writing a part stores its id, or SQL NULL for a null part.
 */
package com.norvatro.plugins.contentmanagement.templates.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePartDao;
import com.norvatro.plugins.contentmanagement.templates.TemplateFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps template part ids to lazily loaded template parts.
 */
public class ITemplatePartHandlerCallback 	implements TypeHandlerCallback
{
	public class LazyTemplatePart extends BaseLazyLoader
	{
		private final int id;
		private final Class<?> clazz;
		public LazyTemplatePart(int i)
		{
			id = i;
			ITemplatePartDao<?> partDao = DaoConfigurator.getDao(ITemplatePartDao.class);
			// This runs a type query for every id read, and gives null for an id with no stored
			// type.
			clazz = partDao.getClassForId(id);
			setInitialValue("id", i);
		}
		@Override
		protected Class<?> getSuperClass()
		{
			return clazz;
		}
		@Override
		protected Object load() throws Exception
		{
			// Builds the part by id through the factory service, separate from the DAO used for
			// the class lookup.
			return ServiceLocator.getService(TemplateFactory.class).getTemplatePart(id);
		}
	}
	public Object getResult(ResultGetter getter) throws SQLException
	{
		int partId = getter.getInt();
		// wasNull is checked after getInt because a NULL column reads as 0. An id of 0 is also
		// treated as no part and gives null.
		if(getter.wasNull() || partId == 0) return null;
		return LazyTemplatePart.newInstance(new LazyTemplatePart(partId));
	}
	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException
	{
		// Any non-null parameter must be an ITemplatePart, otherwise the cast throws
		// ClassCastException.
		if(parameter == null) setter.setNull(Types.INTEGER);
		else setter.setInt(((ITemplatePart)parameter).getId());
	}
	public Object valueOf(String value)
	{
		// Building a part from a string is not supported, so any call throws.
		throw new UnsupportedOperationException();
	}

}
