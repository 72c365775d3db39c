/*
 * SQL map data access for forum mounts. Create and delete run the statements named "create" and
 * "delete". Update persists nothing.
 */
package com.norvatro.plugins.discussions.mounts.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.plugins.discussions.mounts.ForumMountDao;
import com.norvatro.plugins.discussions.mounts.ForumMountImpl;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

public abstract class ForumMountDaoImpl<Type extends ForumMount> extends SqlMapBaseDaoTemplate<Type>
        implements ForumMountDao<Type> {

    public ForumMountDaoImpl(DaoManager daoManager) {
        // Every subclass passes the same ForumMountImpl package name, so all mount types use the
        // same "create" and "delete" statement names.
        super(daoManager, ForumMountImpl.class.getPackage().getName());
    }

    public void create(Type mount) {
        insert("create", mount);
    }

    /**
     * Changed mount fields are never written back through this method.
     */
    public void update(Type mount) {
        //no-op
    }

    public void delete(Type mount) {
        delete("delete", mount);
    }
}
