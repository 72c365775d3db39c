/*
 * Converts between a Language and an integer database column for iBATIS. Reads look the language
 * up with Language.get by its id, and writes store Language.getId(). A SQL NULL maps to a null
 * Java value in both directions.
 */
package com.norvatro.services.language.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.services.language.Language;

import java.sql.SQLException;
import java.sql.Types;

public class LanguageHandlerCallback implements TypeHandlerCallback {
    public Object getResult(ResultGetter getter) throws SQLException {
        int languageId = getter.getInt();
        // getInt yields 0 for a NULL column, as in JDBC, so wasNull must be checked right after
        // it; otherwise NULL would be looked up as language 0.
        if (getter.wasNull()) {
            return null;
        }

        return Language.get(languageId);
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(Types.INTEGER);
        } else {
            // Any non-null parameter must be a Language, or the cast throws ClassCastException.
            setter.setInt(((Language)parameter).getId());
        }
    }

    /**
     * Returns the string unchanged rather than a Language.
     */
    public Object valueOf(String s) {
        return s;
    }
}
