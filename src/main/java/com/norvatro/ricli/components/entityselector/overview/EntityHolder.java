/*
 * A holder of entities. It can report the count, return the entities, add them one at a time or in
 * bulk (optionally replacing the current ones) and remove them in bulk. EntityOverviewItemModel
 * implements it over its paged items.
 */
package com.norvatro.ricli.components.entityselector.overview;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Collection;

public interface EntityHolder {
    public int getEntityCount();

    public Collection<Entity> getEntities();

    public void addEntity(Collection<Entity> entities);

    public void addEntity(Collection<Entity> entities, boolean replaceCurrent);

    public void addEntity(Entity entity);

    public void removeEntity(Collection<Entity> entities);
}
