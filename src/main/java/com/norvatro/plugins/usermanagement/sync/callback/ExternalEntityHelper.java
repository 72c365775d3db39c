/*
 * Creates, updates, moves, deletes and regroups the workplace entities that mirror external
 * records for one synchronizer descriptor, addressing each by its external key string. Every
 * lookup goes through EntityFactory with the descriptor held here, so keys are resolved only
 * within that descriptor. create and update pick the unit, group or user path from the runtime
 * type of the bean, copy the bean's fields through the matching bean factory, and place the entity
 * under a container found by getContainer.
 */
package com.norvatro.plugins.usermanagement.sync.callback;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.beans.GroupBean;
import com.norvatro.entity.beans.UnitBean;
import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.EntityMoveService;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.group.ExternalGroup;
import com.norvatro.plugins.usermanagement.group.GroupFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.ExternalUnit;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.services.beans.entity.group.GroupBeanFactory;
import com.norvatro.services.beans.entity.unit.UnitBeanFactory;
import com.norvatro.services.beans.entity.user.UserBeanFactory;

import java.util.ArrayList;
import java.util.List;

public class ExternalEntityHelper {

    private EntitySynchronizerDescriptor descriptor;

    public ExternalEntityHelper(EntitySynchronizerDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public boolean exists(ExternalEntityKey key) {
        return EntityFactory.externalEntityExists(descriptor, key.getValue());
    }

    public ExternalEntity create(ExternalEntityKey entityKey, EntityBean entity,
                                 ExternalUnitKey containerKey) throws Exception {
        // The container is resolved before any entity is built, so every new entity gets its
        // parent unit set before it is filled and created.
        Unit container = getContainer(containerKey);
        String key = entityKey.getValue();
        if (entity instanceof UnitBean) {
            ExternalUnit company = new ExternalUnit(key, descriptor);
            company.setUnit(container);
            new UnitBeanFactory().fillFromBean((UnitBean) entity, company);
            UnitFactoryImpl.getInstance().createUnit(company);
            return company;
        } else if (entity instanceof GroupBean) {
            ExternalGroup group = new ExternalGroup(key, descriptor);
            group.setUnit(container);
            new GroupBeanFactory().fillFromBean((GroupBean) entity, group);
            GroupFactoryImpl.getInstance().createGroup(group);
            return group;
        } else if (entity instanceof UserBean) {
            ExternalUser user = new ExternalUser(key, descriptor);
            user.setUnit(container);
            // For users, the password is invalidated before the bean fields are copied and before
            // createUser runs.
            user.invalidatePassword();
            new UserBeanFactory().fillFromBean((UserBean) entity, user);
            UserFactoryImpl.getInstance().createUser(user);
            return user;
        } else {
            // Only unit, group and user beans are handled, and nothing is created for any other
            // bean type.
            throw new UnsupportedOperationException("Entity " + entity.getClass()
                + " is unsupported");
        }
    }

    /**
     * A null container key means the entity belongs directly under the descriptor's own unit. Any
     * other key is resolved as an external entity of this descriptor and cast to UnitImpl, so the
     * key must name a unit.
     */
    private Unit getContainer(ExternalUnitKey containerKey) {
        Unit container;
        if (containerKey == null) {
            container = descriptor.getUnit();
        } else {
            container = (UnitImpl)
                EntityFactory.getExternalEntity(descriptor, containerKey.getValue());
        }
        return container;
    }

    public void update(ExternalEntityKey entityKey, EntityBean entity,
                       ExternalUnitKey containerKey) throws Exception {
        // The stored entity is fetched first and its type must match the bean, because each branch
        // below casts it. For example, a GroupBean sent for a key stored as a user would throw
        // ClassCastException.
        ExternalEntity workplaceEntity = EntityFactory.getExternalEntity(descriptor, entityKey.getValue());
        if (workplaceEntity == null) {
            throw new IllegalStateException("Entity " + entityKey + " does not exist");
        }
        if (entity instanceof UnitBean) {
            new UnitBeanFactory().fillFromBean((UnitBean) entity, (ExternalUnit) workplaceEntity);
        } else if (entity instanceof GroupBean) {
            new GroupBeanFactory().fillFromBean((GroupBean) entity, (ExternalGroup) workplaceEntity);
        } else if (entity instanceof UserBean) {
            new UserBeanFactory().fillFromBean((UserBean) entity, (ExternalUser) workplaceEntity);
        } else {
            throw new UnsupportedOperationException("Entity " + entity.getClass()
                + " is unsupported");
        }
        if (workplaceEntity == null) {
            throw new IllegalStateException("Entity " + entityKey + " does not exist");
        } else {
            // The entity is saved before the move check, so field changes are kept even when the
            // parent unit stays the same.
            workplaceEntity.update();
            Unit container = getContainer(containerKey);
            // A move happens only when the current parent differs from the resolved container.
            // With a null container key, that container is the descriptor's unit.
            if (!workplaceEntity.getIParent().equals(container)) {
                new EntityMoveService().move(workplaceEntity, container);
            }
        }
    }

    public void delete(ExternalEntityKey key) throws Exception {
        EntityFactory.getExternalEntity(descriptor, key.getValue()).delete();
    }

    /**
     * Resolves every member key and the group key through this descriptor, then hands the group
     * the resolved list. It passes the whole member set in one call, not one change per key.
     */
    public void replaceExternalMembers(ExternalGroupKey groupKey, ExternalEntityKey... entityKeys) {
        List members = new ArrayList(entityKeys.length);
        for (ExternalEntityKey key : entityKeys) {
            members.add(EntityFactory.getExternalEntity(descriptor, key.getValue()));
        }
        ExternalGroup group = (ExternalGroup) EntityFactory.getExternalEntity(descriptor,
            groupKey.getValue());
        group.replaceExternalMembers(members);
    }
}
