/*
 * Combines the source-class test of InstanceofFilter with an event-type condition that is checked
 * first. With no event types given, it reduces to the plain class test.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEvent.EventType;

import java.util.ArrayList;

public class InstanceofAndEventTypeFilter extends InstanceofFilter {

    private ArrayList<EventType> types = null;
    private EventType type = null;

    public InstanceofAndEventTypeFilter(Class<? extends Object> clazz, EventType... eventTypes) {
        super(clazz);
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

        // Whenever type is null here, types is non-null, because the constructor fills exactly one
        // of them when any type is passed.
        boolean matchedEventTypes = (type != null) ? (event.getType() == type) : (types.contains(event.getType()));
        return matchedEventTypes && super.fireInternal(event);
    }
}
