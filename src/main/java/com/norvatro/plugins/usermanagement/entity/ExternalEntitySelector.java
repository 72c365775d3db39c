package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.util.ItemSelector;

/**
 * Item selector that matches only entities implementing ExternalEntity; null never matches, since
 * instanceof is false for null.
 */
public class ExternalEntitySelector implements ItemSelector<Entity> {

    public static final ExternalEntitySelector INSTANCE = new ExternalEntitySelector();

    public boolean match(Entity item) {
        return item instanceof ExternalEntity;
    }
}
