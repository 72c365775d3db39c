/*
 * Maps an integer entity id column to Entity objects and back for iBATIS SQL maps. Reading yields
 * null for SQL NULL or -1, and the shared system entity when SystemEntityFactory knows the id.
 * Otherwise it yields a lazy proxy built from LazyEntity, which fetches the real entity from
 * EntityFactory when loaded. Writing stores the entity's id.
 */
package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.GenericEntityDao;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

public class EntityHandler implements TypeHandlerCallback {

    /**
     * Backing for one entity id. Its superclass is looked up eagerly in the constructor through
     * GenericEntityDao, so each lazy entity costs that lookup even if it is never loaded.
     */
    public static class LazyEntity extends BaseLazyLoader {

        private final int id;
        private final Class<?> clazz;

        public LazyEntity(int id) {
            this.id = id;

            this.clazz = DaoConfigurator.getDao(GenericEntityDao.class).getClassForId(id);

            // set the id as initial value..
            setInitialValue("id", id);
        }

        @Override
        protected Class<?> getSuperClass() {
            return this.clazz;
        }

        @Override
        protected Object load() throws Exception {
            EntityFactory entityFactory = ServiceLocator.getService(EntityFactory.class);
            return entityFactory.getEntity(id);
        }
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        int id = getter.getInt();

        // An id of -1 is treated like NULL, so both produce no entity.
        if (getter.wasNull() || id == -1) {
            return null;
        }

        // return a system entity if we got one
        Entity entity = SystemEntityFactory.getEntity(id);
        if (entity != null) {
            return entity;
        }

        // return a lazy entity
        return BaseLazyLoader.newInstance(new LazyEntity(id));
    }

    public Object valueOf(String value) {
        throw new UnsupportedOperationException();
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        if (parameter == null) {
            setter.setNull(Types.INTEGER);
        } else {
            // Any non-null parameter must be an Entity; only its id is written.
            setter.setInt(((Entity) parameter).getId());
        }
    }
}
