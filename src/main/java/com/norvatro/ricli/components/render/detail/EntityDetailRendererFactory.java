/*
 * Picks a detail renderer from the entity's runtime type.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.AnonymousEntity;
import com.norvatro.plugins.usermanagement.entity.system.OwnerEntity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;

public class EntityDetailRendererFactory
{
    /**
     * Checks User, Group, Unit, OwnerEntity and AnonymousEntity in that order, and the first match
     * wins. Any other type throws IllegalArgumentException; a null entity fails every instanceof
     * check and then throws NullPointerException from getClass.
     */
    public static AbstractEntityDetailRenderer getEntityDetailRenderer(Entity entity)
    {
        if (entity instanceof User)
        {
            return new UserDetailRenderer();
        }
        else if (entity instanceof Group)
        {
            return new GroupDetailRenderer();
        }
        else if (entity instanceof Unit)
        {
            return new UnitDetailRenderer();
        }
        else if (entity instanceof OwnerEntity)
        {
            return new OwnerEntityDetailRenderer();
        }
        else if (entity instanceof AnonymousEntity)
        {
            return new AnonymousEntityDetailRenderer();
        }
        throw new IllegalArgumentException("Unsupported entity-type: " + entity.getClass());
    }
}
