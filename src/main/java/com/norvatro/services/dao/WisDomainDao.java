/*
 * iBatis DAO interface for a domain type, fetching every object or one object by its integer id.
 */
package com.norvatro.services.dao;

import com.ibatis.dao.client.Dao;
import com.norvatro.domain.IDomainObject;

import java.util.List;

public interface WisDomainDao<ReturnType extends IDomainObject> extends Dao {
    public List<ReturnType> getAll();
    public ReturnType get(int id);
}
