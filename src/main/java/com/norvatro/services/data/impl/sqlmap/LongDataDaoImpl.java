/*
 * Stores and loads long-valued data through named sql-map statements. Create and update call the
 * superclass first and then run the long statement, while delete runs delete-long before the
 * superclass delete, which is the reverse order.
 */
package com.norvatro.services.data.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.services.data.DataLongImplementation;
import com.norvatro.services.data.IData;
import com.norvatro.services.data.LongDataDao;

public class LongDataDaoImpl extends IDataDaoImpl<DataLongImplementation> implements LongDataDao {
    public LongDataDaoImpl(final DaoManager daoManager) {
        super(daoManager);
    }

    public IData get(final int id) {
        return (IData)queryForObject("get-long-data", id);
    }

    public void create(final DataLongImplementation data) {
        super.create(data);

        insert("insert-long", data);
    }

    /**
     * The long row is removed before the shared superclass step runs.
     */
    public void delete(final DataLongImplementation data) {
        delete("delete-long", data);

        super.delete(data);
    }

    public void update(final DataLongImplementation data) {
        super.update(data);

        update("update-long", data);
    }
}
