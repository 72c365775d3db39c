/*
 * Stores a Boolean inverted in a BOOLEAN column and inverts it again on read, so a property value
 * of true is written as false and read back as true. SQL NULL maps to null both ways.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

public class NegateHandlerCallback implements TypeHandlerCallback {

    public NegateHandlerCallback() {
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        boolean result = getter.getBoolean();
        if (getter.wasNull()) {
            return null;
        } else {
            return !result;
        }
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(java.sql.Types.BOOLEAN);
        } else {
            setter.setBoolean(!(Boolean) parameter);
        }
    }

    public Object valueOf(String s) {
        if (s == null) {
            return null;
        }
        // Unlike the other two methods, this parse does not invert the value.
        return Boolean.valueOf(s);
    }
}
