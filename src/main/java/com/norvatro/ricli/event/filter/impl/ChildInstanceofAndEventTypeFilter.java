/*
 * Adds an event-type condition to the child-class check inherited from ChildInstanceofFilter. The
 * type test runs first, and the class test runs only when the type test passes.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEvent.EventType;

import java.util.ArrayList;

/**
 * Fires for an event whose child class is assignable to clazz and whose
 * type is one of the provided EventTypes.
 *
 */
public class ChildInstanceofAndEventTypeFilter extends ChildInstanceofFilter {
    private ArrayList<EventType> types = null;
    private EventType type = null;

    public ChildInstanceofAndEventTypeFilter(Class<? extends Object> clazz, EventType... eventTypes) {
        super(clazz);
        // One type is kept in type and two or more in types. With no types, both stay null and the
        // filter checks only the child class.
        if (eventTypes.length == 1) {
            this.type = eventTypes[0];
        } else if (eventTypes.length > 1) {
            this.types = new ArrayList<EventType>();
            for (EventType type : eventTypes) {
                this.types.add(type);
            }
        }
    }

    @Override
    public boolean fireInternal(RicliEvent event) {
        if (type == null && types == null) {
            return super.fireInternal(event);
        }

        // Example: built with DELETE alone, an event of any other type fails here and its child
        // class is never examined.
        boolean matchedEventTypes = (type != null) ? (event.getType() == type) : (types.contains(event.getType()));
        return matchedEventTypes && super.fireInternal(event);
    }
}
