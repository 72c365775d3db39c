/*
 * Maps between Calendar properties and SQL TIMESTAMP columns for iBATIS. Reads turn the column's
 * timestamp into a Calendar, writes turn the Calendar's millisecond instant into a Timestamp, and
 * SQL NULL maps to null in both directions.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class CalendarHandlerCallback implements TypeHandlerCallback {

    public CalendarHandlerCallback() {
    }

    public Calendar getResult(ResultGetter getter) throws SQLException {
        Timestamp stamp = getter.getTimestamp();
        if (getter.wasNull()) {
            return null;
        } else {
            // Calendar.getInstance uses the default time zone and locale, and setTime copies only
            // the instant from the column.
            Calendar cal = Calendar.getInstance();
            cal.setTime(stamp);
            return cal;
        }
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(java.sql.Types.TIMESTAMP);
        } else {
            setter.setTimestamp(new Timestamp(((Calendar) parameter).getTimeInMillis()));
        }
    }

    public Object valueOf(String s) {
        if (s == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        // Timestamp.valueOf accepts only the JDBC form yyyy-mm-dd hh:mm:ss with optional
        // fractional seconds and throws IllegalArgumentException for other text.
        cal.setTime(Timestamp.valueOf(s));
        return cal;
    }
}
