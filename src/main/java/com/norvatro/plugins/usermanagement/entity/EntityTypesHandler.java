/*
 * Maps an entity class to the DAO that stores it by testing it against the unit, group and user
 * implementation classes in turn, and throws a DaoException for any class that matches none of
 * them.
 */
package com.norvatro.plugins.usermanagement.entity;

import com.ibatis.dao.client.DaoException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;

public class EntityTypesHandler {

    /**
     * Based on the class of an entity, the matching dao is returned
     *
     * @param entityClass entity's class
     * @return dao handling entities of the given class
     */
    @SuppressWarnings({"unchecked"})
    public static <EntityType extends Entity> AbstractEntityDao<EntityType> getDao(Class<EntityType> entityClass) {
        AbstractEntityDao<EntityType> dao = null;
        // isAssignableFrom also accepts subclasses, so a subclass of UnitImpl gets the unit DAO,
        // and the first matching branch wins; the unchecked casts are not checked at runtime.
        if (UnitImpl.class.isAssignableFrom(entityClass)) {
            dao = (AbstractEntityDao<EntityType>)UnitImpl.getUnitDao();
        } else if (GroupImpl.class.isAssignableFrom(entityClass)) {
            dao = (AbstractEntityDao<EntityType>)GroupImpl.getGroupDao();
        } else if (UserImpl.class.isAssignableFrom(entityClass)) {
            dao = (AbstractEntityDao<EntityType>)UserHelper.getUserDao();
        }
        // An interface such as Entity itself, or any other class, skips all three branches and
        // ends up here.
        if (dao == null) {
            throw new DaoException("Class " + entityClass.getName() + " is unsupported");
        }
        return dao;
    }
}
