/*
 * Maps FilterType enum values to VARCHAR columns by constant name for iBatis. setParameter writes
 * name() or SQL NULL, and getResult reads the text back through FilterType.valueOf.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject.FilterType;

import java.sql.SQLException;
import java.sql.Types;

public class FilterTypeHandlerCallback implements TypeHandlerCallback {
	public Object getResult( ResultGetter getter ) throws SQLException {

		String value = getter.getString();
		// JDBC reports NULL only after a read, so the string is fetched before wasNull is checked.
		if ( getter.wasNull() ) {
			return null;
		}
		// A stored name that matches no constant makes Enum.valueOf throw
		// IllegalArgumentException.
		return FilterType.valueOf( value );
	}

	public void setParameter( ParameterSetter setter, Object parameter )
			throws SQLException {

		if ( parameter == null ) {
			setter.setNull( Types.VARCHAR );
		} else {
			// A parameter that is not a FilterType fails this cast with ClassCastException.
			setter.setString(
					( ( FilterType ) parameter ).name() );
		}
	}

	public Object valueOf( String s ) {
		if ( s == null ) {
			return null;
		}
		return s;
	}
}
