/*
 * Matches events whose source is the given object, by identity or equals, optionally limited to
 * one or more event types.
 */
package com.norvatro.ricli.event.filter.impl;

import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEvent.EventType;

import java.util.ArrayList;

public class EqualsFilter extends AbstractRicliEventFilter {
	private Object object = null;
    private ArrayList<EventType> types = null;
    private EventType type = null;
	
	public EqualsFilter(Object object, EventType... eventTypes) {
		this.object = object;
        // One type goes in type, several go in types, and none leaves both null, which means any
        // event type is accepted.
        if(eventTypes.length == 1) {
            this.type = eventTypes[0];
        } else if(eventTypes.length > 1) {
            this.types = new ArrayList<EventType>();
            for(EventType type : eventTypes) {
                this.types.add(type);
            }
        }
	}

	@Override
	public boolean fireInternal(RicliEvent event) {
		// A null object accepts every event and also ignores any configured event types.
		if(this.object == null) {
			return true;
		}

                // The identity test comes first, so a source that is the same reference matches
                // without calling equals.
                boolean equalsMatch = (this.object == event.getSource()) || (this.object.equals(event.getSource()));

                if(type == null && types == null) {
                    return equalsMatch;
                } else {
                    if(type != null) {
                        return equalsMatch && (event.getType() == type);
                    } else {
                        return equalsMatch && types.contains(event.getType());
                    }
                }
	}
}
