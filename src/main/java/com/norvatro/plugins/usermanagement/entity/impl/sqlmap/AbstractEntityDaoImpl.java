/*
 * Shared SQL-map base for entity DAOs, bound to the package of AbstractEntity. Creation writes a
 * base row tagged with a type code and, for external entities, an extra external row. It also
 * provides multi-id lookup, marking as deleted, and deleting the external row. Subclasses supply
 * getClassForId and the single-id get.
 */
package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.entity.AbstractEntity;
import com.norvatro.plugins.usermanagement.entity.AbstractEntityDao;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEntityDaoImpl<EntityType extends Entity> extends SqlMapBaseDaoTemplate<EntityType>
        implements AbstractEntityDao<EntityType> {

    public AbstractEntityDaoImpl(DaoManager daoManager) {
        super(daoManager, AbstractEntity.class.getPackage().getName());
    }

    public abstract Class<? extends Entity> getClassForId(int id);

    /**
     * Type codes that subclasses pass as the type argument of create.
     */
    protected static final int ENTITY_SYSTEM = 0;
    protected static final int ENTITY_UNIT = 1;
    protected static final int ENTITY_GROUP = 2;
    protected static final int ENTITY_USER = 3;

    protected boolean isExternal(int id) {
        return queryForObject(boolean.class, "isExternal", id);
    }

    public List<EntityType> get(List<Integer> id) {
        List<EntityType> out = new ArrayList<EntityType>(id.size());
        // Fetches one entity per id in order, so the result has the same size and order as the
        // input list; a null element fails when it is unboxed.
        for (int i : id) {
            out.add(get(i));
        }
        return out;
    }

    protected void create(EntityType entity, int type) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("entity", entity);
        args.put("type", type);
        insert("create", args);
        // The external row is inserted only after the base row, within the same call.
        if (entity instanceof ExternalEntity) {
            insert("createExternal", entity);
        }
    }

    public void markDeleted(final EntityType entity) {
        update("markDeleted", entity);
    }

    public void delete(ExternalEntity entity) {
        delete("deleteExternal", entity);
    }
}
