package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity that holds other entities. Its queries go through EntityContainerDao.
 */
public abstract class AbstractEntityContainer extends AbstractEntity implements IEntityContainer {

    /**
     * A control that causes the query to match every type of sub-entity  of this entity container.
     */
    private static final EntityFetchControlImpl ALL_TYPES_CONTROL = new EntityFetchControlImpl();
    static {
        // These static controls are shared by every instance, so nothing may change them after
        // this block.
        ALL_TYPES_CONTROL.setReturnUnits(true);
        ALL_TYPES_CONTROL.setReturnGroups(true);
        ALL_TYPES_CONTROL.setReturnSharedGroups(true);
        ALL_TYPES_CONTROL.setReturnUsers(true);
    }

    private static final EntityFetchControlImpl ALL_USERS_CONTROL = new EntityFetchControlImpl();
    static {
        // Only this control searches deep, so getAllUsers includes users of nested containers,
        // while getEntities uses ALL_TYPES_CONTROL, which does not set deep search.
        ALL_USERS_CONTROL.setSearchDeep(true);
        ALL_USERS_CONTROL.setReturnUsers(true);
    }

    protected AbstractEntityContainer() {
    }

    public List<User> getAllUsers() {
        List<User> result = new ArrayList<User>();

        for (Entity entity : getEntities(ALL_USERS_CONTROL).getObjects()) {
            // The cast holds because the control asks for users only.
            result.add((User) entity);
        }

        return result;
    }

    public List<IEntityContainer> getAllEntityContainers() {
        return getEntityContainerDao().getAllEntityContainers(this);
    }

    public List<Entity> getEntities() {
        return getEntities(ALL_TYPES_CONTROL).getObjects();
    }

    public int getEntityCount() {
        return getEntityCount(ALL_TYPES_CONTROL);
    }

    public FetchResultImpl<Entity> getEntities(EntityFetchControl control) {
        return getEntityContainerDao().getEntities(this, control);
    }

    private EntityContainerDao getEntityContainerDao() {
        return DaoConfigurator.getDao(EntityContainerDao.class);
    }

    public int getEntityCount(EntityFetchControl control) {
        // Get the desired entities with the given control (so we get the count
        // with the search applied), but then reduce the size to 0 so we just
        // get the count and not any returned objects.
        EntityFetchControlImpl countControl = new EntityFetchControlImpl(control);
        countControl.setMaxResults(0);
        return getEntities(countControl).getTotalSize();
    }
}
