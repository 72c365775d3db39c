/*
 * Persists string data as a base record, which the superclass handles, plus one row per language.
 * Subclasses supply the insert and delete statement ids. Create writes the base record and then
 * the language rows. Delete removes the language rows before the base record. Update deletes and
 * reinserts every language row and leaves the base record untouched.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.AbstractStringData;
import com.norvatro.services.language.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractStringDaoImpl<T extends AbstractStringData> extends IDataDaoImpl<T> {

    public AbstractStringDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    public void create(T data) {
        super.create(data);
        createValues(data);
    }

    public void delete(T data) {
        delete(getDeleteId(),data);
        super.delete(data);
    }

    public void update(T data) {
        delete(getDeleteId(),data);
        createValues(data);
    }

    // Inserts one row per language that has a non-null value.
    private void createValues(T data) {
        // One map is reused for every language: the id stays set, and language and data are
        // overwritten before each insert.
        Map<String,Object> valueMap = new HashMap<String, Object>();
        valueMap.put("id",data.getId());
        for(Locale lang : data.getLanguages()) {
            String value = data.get(lang);
            if(value != null) {
                valueMap.put("language", Language.get(lang));
                valueMap.put("data",value);
                insert(getInsertId(),valueMap);
            }
        }
    }

    protected abstract String getInsertId();

    protected abstract String getDeleteId();
}
