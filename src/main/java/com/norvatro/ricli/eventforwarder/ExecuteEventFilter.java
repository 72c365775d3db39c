package com.norvatro.ricli.eventforwarder;

import com.norvatro.ricli.event.RicliEvent;

/**
 * Decides, right before a queued event is handed to its listener, whether
 * it should still be delivered.
 */
public interface ExecuteEventFilter {
    /**
     * Returning false drops the event, and the listener is not called.
     */
    public boolean perform(RicliEvent event);
}
