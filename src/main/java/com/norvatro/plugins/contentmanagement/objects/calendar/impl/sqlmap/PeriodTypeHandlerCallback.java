/*
 * Maps CalendarPortletObject.CalendarPeriod to and from a VARCHAR column through the enum
 * constant's name for iBATIS. A SQL NULL reads as null and a null parameter is written as a
 * VARCHAR null. A stored string that names no constant makes valueOf throw
 * IllegalArgumentException.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;

import java.sql.SQLException;
import java.sql.Types;

public class PeriodTypeHandlerCallback implements TypeHandlerCallback {

    public Object getResult(ResultGetter getter)
        throws SQLException
    {
        String s = getter.getString();
        // wasNull is checked after getString because JDBC reports null only for the value last
        // read.
        if (getter.wasNull())
        {
            return null;
        }

        return CalendarPortletObject.CalendarPeriod.valueOf(s);
    }


    public void setParameter(ParameterSetter setter, Object param)
        throws SQLException
    {
        if (param == null)
        {
            setter.setNull(Types.VARCHAR);
        }
        else
        {
            setter.setString(((CalendarPortletObject.CalendarPeriod) param).name());
        }
    }


    /**
     * Returns the given string unchanged, or null for null, with no lookup of a CalendarPeriod
     * constant.
     */
    public Object valueOf(String value)
    {
        if (value == null)
        {
            return null;
        }

        return value;
    }
}
