package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.Transactional;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObjectMoved;
import com.norvatro.vetoable.api.EventNotifier;

public class EntityMoveService {

    /**
     * Parent of Entity must be set correctly
     *
     * @param entity Entity to be moved
     * @param parent Parent to move it to
     */
    @Transactional
    public void move(Entity entity, Unit parent) throws Exception {
        // The event captures the current parent before setUnit replaces it, so listeners see both
        // the old and the new parent.
        ObjectMoved event = new ObjectMoved(entity, entity.getIParent(), parent);
        EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
        // Veto listeners run before anything is changed, so if this call throws, the entity keeps
        // its old unit and is not updated.
        eventNotifier.notifyVetoListeners(event);
        entity.setUnit(parent);
        entity.update();
        // Non-veto listeners are told only after the update has succeeded.
        eventNotifier.notifyNonVetoListeners(event);
    }
}
