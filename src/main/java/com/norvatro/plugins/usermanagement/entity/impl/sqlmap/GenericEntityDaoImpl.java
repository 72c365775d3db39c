/*
 * Resolves an entity by id without knowing its kind up front: it first reads a stored type code
 * through the getType query, then hands the same id to the DAO registered for that kind. The id
 * lookup and the class lookup take the same two-step path, and both return null when no type is
 * found.
 */
package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.ibatis.dao.client.DaoException;
import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.entity.AbstractEntity;
import com.norvatro.plugins.usermanagement.entity.AbstractEntityDao;
import com.norvatro.plugins.usermanagement.entity.EntityTypesHandler;
import com.norvatro.plugins.usermanagement.entity.GenericEntityDao;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

public class GenericEntityDaoImpl extends SqlMapBaseDaoTemplate<Entity> implements GenericEntityDao {
    public GenericEntityDaoImpl(DaoManager daoManager) {
        super(daoManager, AbstractEntity.class.getPackage().getName());
    }

    public Entity get(int id) {
        Integer type = queryForObject(Integer.class, "getType", id);
        // A null type is returned as null rather than passed on, because getDao takes an int and
        // unboxing null there would throw a NullPointerException.
        if(type == null) {
            return null;
        }

        // The type-specific DAO loads the entity again by the same id, so it decides the concrete
        // class, not this method.
        return getDao(type).get(id);
    }

    public Class<? extends Entity> getClassForId(int id) {
        Integer type = queryForObject(Integer.class, "getType", id);
        if(type == null) {
            return null;
        }

        return getDao(type).getClassForId(id);
    }

    // Maps the stored entity type code to the DAO handling that type.
    private AbstractEntityDao<? extends Entity> getDao(int type) {
        switch (type) {
            case 1 :
                return EntityTypesHandler.getDao(UnitImpl.class);
            case 2 :
                return EntityTypesHandler.getDao(GroupImpl.class);
            case 3 :
                return EntityTypesHandler.getDao(UserImpl.class);
            default :
                // Any code other than 1, 2 or 3 (for example 4) ends in a DaoException that names
                // that code.
                throw new DaoException("Entity type " + type + " is unsupported");
        }
    }
}
