/*
 * Names an ItemSelector over Entity for filtering entities.
 */
package com.norvatro.ricli.components.entityselector;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.util.ItemSelector;

public interface EntityFilter extends ItemSelector<Entity> {
}
