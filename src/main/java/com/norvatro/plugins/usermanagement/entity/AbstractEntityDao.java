package com.norvatro.plugins.usermanagement.entity;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.List;

/**
 * Interface for ibatis DAO implementation for {@link Entity} entities.
 *
 * @see Entity
 */
public interface AbstractEntityDao<EntityType extends Entity> extends Dao {

    /**
     * Create the given entity.
     */
    public void create(EntityType value);

    /**
     * Return the entity with the given id..
     */
    public EntityType get(int id);

    /**
     * Get the list of entities matching the given ids.
     */
    public List<EntityType> get(List<Integer> ids);

    /**
     * Update the given entity.
     *
     * @param entity
     */
    public void update(EntityType entity);

    /**
     * Delete the entity, but only marking it as deleted.
     */
    public void markDeleted(EntityType entity);

    /**
     * Delete the given entity from the synchronization meta information.
     * The synchronization meta information, {@link ExternalEntity}, is removed,
     * but the entity is not removed.
     */
    public void delete(ExternalEntity entity);

    /**
     * Return the class of for the entity with the given id.
     */
    public Class<? extends Entity> getClassForId(int id);

}
