/*
 * Wraps an entity as an overview list item, labelled with its display name and tied to the unit it
 * is shown in. createEntityItem picks a subtype to match the entity's kind. Equality depends only
 * on the wrapped entity, so two items for one entity in different contexts compare equal.
 */
package com.norvatro.ricli.components.entityselector.overview;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.overview.item.DefaultItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.GroupItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.UnitItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserItem;
import com.norvatro.util.EqualsHelper;

public class EntityItem extends DefaultItem {
    private Entity entity;
    private Unit context;

    public EntityItem(Entity entity, Unit context) {
        // The entity must be non-null, because its display name is read before any field is set.
        super(entity.getDisplayName());
        this.entity = entity;
        this.context = context;
    }
    public Entity getEntity() {
        return entity;
    }
    public Unit getContext() {
        return context;
    }
    /**
     * Returns true when the context unit is not equal to the entity's own unit, and false when
     * they match.
     */
    public boolean inContextUnit(){
        return !EqualsHelper.equals(context, entity.getUnit());
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof EntityItem) {
            return ((EntityItem) object).getEntity().equals(getEntity());
        }
        return false;
    }

    /**
     * The checks run in order: User, then Group, then Unit, with a plain EntityItem as the
     * fallback. A Group entity must be a GroupImpl, or the cast throws ClassCastException.
     */
    public static EntityItem createEntityItem(Entity entity, Unit context) {
        if (entity instanceof User) {
            return new UserItem((User) entity, context);
        }

        if (entity instanceof Group) {
            return new GroupItem((GroupImpl) entity, context);
        }

        if (entity instanceof Unit) {
            return new UnitItem((Unit) entity, context);
        }

        return new EntityItem(entity, context);
    }
}
