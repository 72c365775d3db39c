/*
 * Maps page references to and from an integer id column for iBATIS. Writing stores the page's id,
 * or SQL NULL for a null page. Reading wraps the id in a lazy proxy whose class is looked up right
 * away, while the full page is fetched through the page-type DAO only when the proxy loads.
 */
package com.norvatro.plugins.contentmanagement.page.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.IPageDao;
import com.norvatro.plugins.contentmanagement.page.PageTypesHandler;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

public class IPageHandlerCallback implements TypeHandlerCallback {
	
	public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
		if (parameter == null) {
			setter.setNull(Types.INTEGER);
		} else {
			final IPage page = (IPage) parameter;
			setter.setInt(page.getId());
		}
	}
	
	public Object getResult(ResultGetter getter) throws SQLException {
		int value = getter.getInt();
		// wasNull is checked after getInt because a NULL column reads as 0, which would otherwise
		// become a proxy for id 0.
		if (getter.wasNull()) {
			return null;
		} else {
			return BaseLazyLoader.newInstance(new LazyPage(value));
		}
	}
	
	public Object valueOf(String s) {
		return s;
	}
	
	/**
	 * Inner (non-static) lazy loader holding only the id and the concrete page class.
	 */
	public class LazyPage extends BaseLazyLoader {
		
		private final int id;
		
		private final Class<?> clazz;
		
		public LazyPage(final int id) {
			this.id = id;
			// Resolving the class here means every proxy built costs one getClassForId call, even
			// if the page is never loaded.
			this.clazz = DaoConfigurator.getDao(IPageDao.class).getClassForId(id);
			// Records the id as an initial value for the "id" property.
			this.setInitialValue("id", id);
		}
		
		@Override
		protected Class<?> getSuperClass() {
			return this.clazz;
		}
		
		@Override
		public Object load() throws Exception {
			return PageTypesHandler.getDao().get(id);
		}
	}
	
}
