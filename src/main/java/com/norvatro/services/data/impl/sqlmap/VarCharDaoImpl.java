/*
 * Loads a varchar record by id through the get-varchar-data statement, and names its insert and
 * delete statement ids through the protected hooks of the string DAO superclass it extends.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.DataVarcharImplementation;
import com.norvatro.services.data.IData;
import com.norvatro.services.data.VarCharDao;

public class VarCharDaoImpl
        extends AbstractStringDaoImpl<DataVarcharImplementation>
        implements VarCharDao {
    public VarCharDaoImpl(final DaoManager daoManager) {
        super(daoManager);
    }

    public IData get(int id) {
        return (IData)queryForObject("get-varchar-data", id);
    }

    protected String getDeleteId() {
        return "delete-varchar";
    }

    protected String getInsertId() {
        return "insert-varchar";
    }
}
