/*
 * Acts as an iBATIS type handler that turns an integer site id column into that site's top content
 * page, looked up through the configured ContentPageDao. It only reads; writing a parameter
 * through it is rejected.
 */
package com.norvatro.plugins.contentmanagement.page.content.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageDao;
import com.norvatro.services.dao.DaoConfigurator;

import java.sql.SQLException;

public class SiteTopPageHandler implements TypeHandlerCallback {
	
	public void setParameter(ParameterSetter setter, Object parameter) {
		throw new UnsupportedOperationException();
	}
	
	public Object getResult(ResultGetter getter) throws SQLException {
		int value = getter.getInt();
		// An SQL NULL column yields a null page instead of a lookup for the default int 0.
		if (getter.wasNull())
			return null;
		return DaoConfigurator.getDao(ContentPageDao.class).getTopPage(value);
	}
	
	public Object valueOf(String s) {
		// Hands the string back unchanged, with no conversion to a page.
		return s;
	}
	
}
