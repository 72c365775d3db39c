/*
 * Stores and loads integer-valued data through named sql-map statements, pairing each shared
 * superclass step with an integer-specific statement. Create and update run the superclass step
 * before the integer statement, while delete removes the integer row first, which is the reverse
 * order.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.DataIntegerImplementation;
import com.norvatro.services.data.IData;
import com.norvatro.services.data.IntegerDataDao;

public class IntegerDataDaoImpl extends IDataDaoImpl<DataIntegerImplementation> implements IntegerDataDao {

    public IntegerDataDaoImpl(final DaoManager daoManager) {
        super(daoManager);
    }

    /**
     * The cast assumes the get-integer-data statement maps its row to an IData implementation.
     */
    public IData get(final int id) {
        return (IData)queryForObject("get-integer-data", id);
    }

    public void create(final DataIntegerImplementation data) {
        super.create(data);

        insert("insert-integer", data);

    }

    public void delete(final DataIntegerImplementation data) {
        delete("delete-integer", data);

        super.delete(data);
    }

    public void update(final DataIntegerImplementation data) {
        super.update(data);

        update("update-integer", data);
    }
}
