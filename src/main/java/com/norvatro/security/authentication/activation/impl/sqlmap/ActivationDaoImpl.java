/*
 * Stores activation tokens per user through named SQL map statements, passing the package name of
 * ActivationDao to the base template together with the DAO manager.
 */
package com.norvatro.security.authentication.activation.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.authentication.activation.ActivationDao;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

public class ActivationDaoImpl extends SqlMapBaseDaoTemplate<String> implements ActivationDao {

    /**
     * @param daoManager
     */
    public ActivationDaoImpl(DaoManager daoManager) {
        super(daoManager, ActivationDao.class.getPackage().getName());
    }

    public void create(User aUser, String aToken) {
        // The statement takes one parameter object, so the user and the token travel in one
        // argument map, as they do in update.
        DaoArgMap args = new DaoArgHashMap();
        args.put("user", aUser);
        args.put("token", aToken);
        insert("createToken", args);
    }

    public boolean hasToken(User user) {
        // The Boolean from the statement is unboxed for the caller.
        return queryForObject(Boolean.class, "hasToken", user);
    }

    public User getUserFromToken(String activationToken) {
        // The token lookup yields only an entity id, and null means no row matched.
        Integer entityId = queryForObject(Integer.class, "getTokenEntityId", activationToken);
        if (entityId == null)
            return null;
        EntityFactory entityFactory =ServiceLocator.getService(EntityFactory.class);
        // The entity is loaded by id through the EntityFactory service and cast to User.
        return (User)entityFactory.getEntity(entityId);
    }

    public String get(User user) {
        // No result class is passed here because the template is typed to String.
        return queryForObject("getToken", user);
    }

    public void update(User aUser, String aToken) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("user", aUser);
        args.put("token", aToken);
        update("updateToken", args);
    }

    public void delete(User aUser) {
        delete("deleteToken", aUser);
    }

}
