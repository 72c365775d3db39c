/*
 * Stores boolean data through named SQL map statements next to the base record that the superclass
 * handles. Create writes the base record before the boolean row. Delete removes the boolean row
 * first. Update runs the base update and then the boolean update. get loads a record by id with
 * one query.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.BooleanDataDao;
import com.norvatro.services.data.DataBooleanImplementation;
import com.norvatro.services.data.IData;

public class BooleanDataDaoImpl extends IDataDaoImpl<DataBooleanImplementation> implements BooleanDataDao {

    public BooleanDataDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    @Override
    public IData get(int id) {
        return (IData)queryForObject("get-boolean-data",id);
    }

    public void create(DataBooleanImplementation data) {
        super.create(data);
        insert("insert-boolean",data);
    }

    public void delete(DataBooleanImplementation data) {
        delete("delete-boolean",data);
        super.delete(data);
    }

    public void update(DataBooleanImplementation data) {
        super.update(data);
        update("update-boolean", data);
    }
}
