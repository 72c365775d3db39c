/*
 * Combines entity filters with logical AND, so an entity matches only if every filter in the list
 * accepts it.
 */
package com.norvatro.ricli.components.entityselector;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChainedEntityFilter implements EntityFilter {
    private List<EntityFilter> filters = new ArrayList<EntityFilter>();

    public ChainedEntityFilter(EntityFilter... filters) {
        this.filters.addAll(Arrays.asList(filters));
    }

    public void addEntityFilter(EntityFilter entityFilter) {
        filters.add(entityFilter);
    }

    @Override
    public boolean match(Entity entity) {
        // Stops at the first rejecting filter; with no filters, every entity matches.
        for (EntityFilter candidate : filters) {
            if (!candidate.match(entity))
                return false;
        }

        return true;
    }
}
