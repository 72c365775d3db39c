/*
 * Stores a Language in a VARCHAR column as a name that ILanguageDao computes, and turns such a
 * name back into a Language through the same DAO. The DAO is fetched from DaoConfigurator on each
 * call, not held in a field, so the DAO must be configured before any statement uses this handler.
 * A null in either direction stays null.
 */
package com.norvatro.services.language.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.ILanguageDao;
import com.norvatro.services.language.Language;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Language ibatis type handler mapping languages to and from their verity names.
 */
public class VerityNameHandlerCallback implements TypeHandlerCallback {
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            // A null Language is written as a typed VARCHAR null.
            setter.setNull(Types.VARCHAR);
        } else {
            // The name written is whatever getVerityName returns for this Language; the cast
            // requires a Language parameter.
            setter.setString(DaoConfigurator.getDao(ILanguageDao.class).getVerityName((Language)parameter));
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        String verityName = getter.getString();
        // A NULL column yields null before the DAO is consulted.
        if (getter.wasNull()) {
            return null;
        }
        return DaoConfigurator.getDao(ILanguageDao.class).getByVerityName(verityName);
    }

    /**
     * Returns the name unchanged, without a DAO lookup.
     */
    public Object valueOf(String verityName) {
        return verityName;
    }
}
