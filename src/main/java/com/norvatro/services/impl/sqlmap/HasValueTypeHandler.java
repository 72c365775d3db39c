/*
 * Persists enum constants that implement HasValue as their getValue() number in an INTEGER column,
 * and on read maps the number back by scanning the array a subclass returns from getEnums. SQL
 * NULL maps to null both ways, and any failure in either direction is printed and rethrown inside
 * a RuntimeException.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.domain.HasValue;

import java.sql.SQLException;

public abstract class HasValueTypeHandler<HasValueType extends Enum & HasValue> implements TypeHandlerCallback {

    public abstract HasValueType[] getEnums();

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        try {
            if (parameter == null) {
                setter.setNull(java.sql.Types.INTEGER);
            } else {
                HasValueType status = (HasValueType) parameter;
                setter.setInt(status.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        try {
            // wasNull only reports on the column that was read last
            int value = getter.getInt();
            if (getter.wasNull()) {
                return null;
            } else {
                return getInstance(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public HasValueType getInstance(int value) {
        // Linear search that returns the first constant whose value equals the argument; with
        // constants valued 1 and 2, getInstance(2) returns the second and getInstance(3) reaches
        // the throw below.
        for (HasValueType instance : getEnums()) {
            if (instance.getValue().equals(value)) {
                return instance;
            }
        }

        throw new IllegalArgumentException("Value does not exist: " + value);
    }

    public Object valueOf(String s) {
        return s;
    }
}
