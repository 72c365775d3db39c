/*
 * Stores and loads groups through iBATIS SQL map statements, each named by a short key prefixed
 * with the package name of GroupImpl. The base class handles the shared entity work, and this
 * class adds the group-specific statements on top of it. External groups have two extra
 * statements: one lists member ids, which come back as lazy proxies, and one removes those
 * members.
 */
package com.norvatro.plugins.usermanagement.group.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.impl.sqlmap.AbstractEntityDaoImpl;
import com.norvatro.plugins.usermanagement.entity.impl.sqlmap.EntityHandler;
import com.norvatro.plugins.usermanagement.group.ExternalGroup;
import com.norvatro.plugins.usermanagement.group.GroupDao;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupDaoImpl extends AbstractEntityDaoImpl<Group> implements GroupDao {

    /**
     * Prefix for every statement key, so the statements are looked up under the package name of
     * GroupImpl rather than this class's package.
     */
    private static final String NAMESPACE = GroupImpl.class.getPackage().getName();

    private String applyNamespace(final String stmt) {
        return super.applyNamespace(stmt, NAMESPACE);
    }

    public GroupDaoImpl(final DaoManager daoManager) {
        super(daoManager);
    }
    
    @Override
    public Class<? extends Entity> getClassForId(int id) {
    	// Ids that the base class reports as external map to ExternalGroup, and all other ids map
    	// to GroupImpl.
    	if (isExternal(id)) {
    		return ExternalGroup.class; 
    	}
    	return GroupImpl.class;
    }

    public void create(final Group entity) {
        // Base-class creation runs first, and the group insert below is issued only after it
        // returns.
        super.create(entity, 2);
        insert(applyNamespace("create"), entity);
    }

    public Group get(final int entityId) {
        return queryForObject(applyNamespace("get-single"), entityId);
    }

    public void update(final Group entity) {
        update(applyNamespace("update"), entity);
    }

	@SuppressWarnings("unchecked")
	@Override
	public List<ExternalEntity> getExternalMembers(ExternalGroup group) {
		 // Only member ids are queried here; no member data is read at this point.
		 final List<Integer> ids =  queryForList(Integer.class, applyNamespace("get-external-members"),group);
         final List<ExternalEntity> entities = new ArrayList<ExternalEntity>(ids.size());
         // Each id becomes a lazy proxy, so a member is not loaded until it is used; the list is
         // presized to the number of ids.
         for (final int id: ids){
             entities.add((ExternalEntity)BaseLazyLoader.newInstance(new EntityHandler.LazyEntity(id)));
         }
         return entities;
	}

	@Override
	public void removeExternalMembers(ExternalGroup group) {
		delete(applyNamespace("remove-external-members"),group);		
	}
}
