/*
 * Persists URLs as their toExternalForm text in a VARCHAR column and parses them back with new
 * URL, mapping SQL NULL to null both ways.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class URLTypeHandler implements TypeHandlerCallback {

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(java.sql.Types.VARCHAR);
        } else {
            URL value = (URL) parameter;
            setter.setString(value.toExternalForm());
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        // wasNull only reports on the column that was read last
        String value = getter.getString();
        if (getter.wasNull()) {
            return null;
        } else {
            // Parsing goes through valueOf, so stored text that is not a well-formed URL, such as
            // text with no protocol, is read as null, the same as an SQL NULL column.
            return valueOf(value);
        }
    }

    public Object valueOf(String s) {
        if (s == null) {
            return null;
        }

        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
