package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;

import java.util.List;

/**
 * Container queries used by AbstractEntityContainer.
 */
public interface EntityContainerDao {

    /**
     * Returns the page selected by control. The total size must carry the full count with the
     * search applied even when maxResults is 0, because getEntityCount relies on it.
     */
    public FetchResultImpl<Entity> getEntities(AbstractEntityContainer entityContainer, EntityFetchControl control);

    /**
     * Return all of the IEntityContainers associated with the given
     * {@link AbstractEntityContainer}, alone with the entity container.  That is
     * result will contain all of the {@link IChild}'s of this entity container,
     * plus the entity container.
     *
     * This is generally used to get a list of containers you can show when doing a "move" operation.
     */
    public List<IEntityContainer> getAllEntityContainers(AbstractEntityContainer entityContainer);
}
