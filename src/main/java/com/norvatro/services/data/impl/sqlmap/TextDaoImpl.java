/*
 * Loads a text record by id through the get-text-data statement, and names its insert and delete
 * statement ids through the protected hooks of the string DAO superclass it extends.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.DataTextImplementation;
import com.norvatro.services.data.IData;
import com.norvatro.services.data.TextDao;

public class TextDaoImpl
        extends AbstractStringDaoImpl<DataTextImplementation>
        implements TextDao {
    public TextDaoImpl(final DaoManager daoManager) {
        super(daoManager);
    }

    public IData get(int id) {
        return (IData)queryForObject("get-text-data", id);
    }

    protected String getDeleteId() {
        return "delete-text";
    }

    protected String getInsertId() {
        return "insert-text";
    }
}
