/*
 * Stores a Class in a VARCHAR column as the name from getName and loads it back with
 * Class.forName, mapping SQL NULL to null both ways. InstantiatingClassTypeHandler reuses both
 * methods.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.services.dao.impl.sqlmap.CallbackException;

import java.sql.SQLException;

public class ClassTypeHandler implements TypeHandlerCallback {

    public Object getResult(ResultGetter getter) throws SQLException {
        String className = getter.getString();
        if (getter.wasNull()) {
            return null;
        } else {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // A stored name whose class cannot be loaded surfaces as CallbackException, with
                // the name in the message.
                throw new CallbackException("Cannot find class " + className, e);
            }
        }
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(java.sql.Types.VARCHAR);
        } else {
            Class value = (Class) parameter;
            setter.setString(value.getName());
        }
    }

    /**
     * Returns the text unchanged rather than resolving it to a Class.
     */
    public Object valueOf(String s) {
        return s;
    }
}
