/*
 * Persistence operations for one data type: find, create, update, delete.
 */
package com.norvatro.services.data;

import com.ibatis.dao.client.Dao;

public interface IDataDao<T extends IData> extends Dao
{
    IData get(int id);

    void create(T data);

    void update(T data);

    void delete(T data);
}
