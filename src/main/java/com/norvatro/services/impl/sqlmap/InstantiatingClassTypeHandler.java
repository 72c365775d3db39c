/*
 * Persists an object only as its class name by way of ClassTypeHandler, and on read builds a fresh
 * instance of that class with its no-argument constructor, so the object's field values are not
 * kept.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.services.dao.impl.sqlmap.CallbackException;

import java.sql.SQLException;

public class InstantiatingClassTypeHandler extends ClassTypeHandler {
    @Override
    public Object getResult(ResultGetter getter) throws SQLException {
        Class clazz = (Class) super.getResult(getter);
        if (clazz == null) {
            return null;
        }

        try {
            return clazz.newInstance();
        } catch (Exception e) {
            // Failures such as a missing or inaccessible no-argument constructor are wrapped in
            // CallbackException.
            throw new CallbackException("Could not instantiate class " + clazz.getName(), e);
        }
    }

    @Override
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        super.setParameter(setter, parameter == null ? null : parameter.getClass());
    }
}
