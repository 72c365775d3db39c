/*
 * Receives the lists of entities added to or removed from an entity selector model.
 */
package com.norvatro.ricli.components.entityselector.listen;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.List;

public interface EntitySelectorChangeListener {
	void entitiesAdded(List<Entity> entities);
	void entitiesRemoved(List<Entity> entity);
}
