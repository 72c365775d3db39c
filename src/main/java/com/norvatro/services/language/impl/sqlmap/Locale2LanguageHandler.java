/*
 * Maps java.util.Locale values onto an integer language-id column by going through Language in
 * both directions. Reading finds the Language for the stored id and returns its locale. Writing
 * finds the Language for the given locale and stores its id. NULL maps to null both ways.
 */
package com.norvatro.services.language.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.services.language.Language;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;

public class Locale2LanguageHandler implements TypeHandlerCallback {
    public Object getResult(ResultGetter getter) throws SQLException {
        int languageId = getter.getInt();
        // Checked right after getInt because a NULL column reads as 0.
        if (getter.wasNull()) {
            return null;
        }

        Language lang = Language.get(languageId);
        // Callers receive a Locale, not a Language.
        return lang.getLocale();
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(Types.INTEGER);
        } else {
            // The parameter must be a Locale; its Language is found first, and only that
            // Language's id is written.
            setter.setInt(Language.get((Locale)parameter).getId());
        }
    }

    /**
     * Returns the string unchanged.
     */
    public Object valueOf(String s) {
        return s;
    }
}
