/*
 * Narrows the child-class and event-type filter to events whose source is a domain object equal to
 * a given parent. A null parent accepts any domain-object source.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEvent.EventType;

public class DomainChildFilter<T extends IDomainObject & IParent> extends ChildInstanceofAndEventTypeFilter {
    private T parent = null;

    public DomainChildFilter(T parent, Class<? extends Object> clazz, EventType... eventTypes) {
        super(clazz, eventTypes);
        this.parent = parent;
    }

    private boolean checkParent(IDomainObject source) {
        // With no parent configured, the filter depends only on the source kind, the child class
        // and the event types.
        if (parent == null) {
            return true;
        }

        return source.equals(this.parent);
    }

    @Override
    public boolean fireInternal(RicliEvent event) {
        // Sources that are not IDomainObject, including a null source, fail before the parent
        // check or the inherited checks run.
        if (event.getSource() instanceof IDomainObject) {
            IDomainObject obj = (IDomainObject) event.getSource();
            return checkParent(obj) && super.fireInternal(event);
        }

        return false;
    }

}
