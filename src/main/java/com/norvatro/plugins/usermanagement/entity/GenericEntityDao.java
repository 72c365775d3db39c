package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * Common interface for all dao's that can handle any entity type. Typically used
 * where an entity has to be fetched without knowing beforehand which dao to use.
 */
public interface GenericEntityDao {

    /**
     * Get the entity's class
     *
     * @param id id of entity
     * @return class of entity
     */
    public Class<? extends Entity> getClassForId(final int id);

    /**
     * gets any entity from database
     *
     * @param id id of entity to get
     * @return entity
     */
    public Entity get(final int id);
}
