/*
 * Maps SortField enum values to VARCHAR columns by constant name for iBatis. Each value is written
 * with name() and read back with SortField.valueOf, and a null value on either side becomes SQL
 * NULL or a null result.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject.SortField;

import java.sql.SQLException;
import java.sql.Types;

public class SortTypeHandlerCallback implements TypeHandlerCallback {
	public SortTypeHandlerCallback() {
		super();
	}

	public Object getResult( ResultGetter getter ) throws SQLException {

		String value = getter.getString();
		// wasNull is meaningful only after getString has read the column, so the order of these
		// two calls matters.
		if ( getter.wasNull() ) {
			return null;
		}
		// A stored "TITLE_ASC" comes back as SortField.TITLE_ASC. Any text that is not an exact
		// constant name throws IllegalArgumentException.
		return SortField.valueOf( value );
	}

	public void setParameter( ParameterSetter setter, Object parameter )
			throws SQLException {
		if ( parameter == null ) {
			setter.setNull( Types.VARCHAR );
		} else {
			// The cast requires a SortField, and any other type throws ClassCastException.
			setter.setString(
					( ( SortField ) parameter ).name() );
		}
	}

	public Object valueOf( String s ) {
		if ( s == null ) {
			return null;
		}
		return s;
	}
}
