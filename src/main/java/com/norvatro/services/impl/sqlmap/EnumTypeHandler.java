/*
 * Persists enum constants as their name() in a VARCHAR column and reads them back with
 * Enum.valueOf on the class a subclass returns from getEnumClass. SQL NULL maps to null in both
 * directions.
 */
package com.norvatro.services.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

public abstract class EnumTypeHandler<EnumType extends Enum> implements TypeHandlerCallback {

    protected abstract Class<? extends Enum> getEnumClass();

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(java.sql.Types.VARCHAR);
        } else {
            Enum enumValue = (Enum) parameter;
            setter.setString(enumValue.name());
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        // wasNull only reports on the column that was read last
        String enumValue = getter.getString();
        if (getter.wasNull()) {
            return null;
        } else {
            return getInstance(enumValue);
        }
    }

    public EnumType getInstance(String name) {
        // Enum.valueOf throws IllegalArgumentException when no constant has this name, so renaming
        // a constant leaves rows holding the old name unreadable.
        return (EnumType) Enum.valueOf(getEnumClass(), name);
    }

    public Object valueOf(String s) {
        return s;
    }
}
