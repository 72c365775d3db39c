package com.norvatro.ricli.eventforwarder.listeners.system;

import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

/*
 * Event listener interface that allows classes to add themselves 
 * to various system listeners and forward their events to the
 * RicliEventForwarder.
 */
public interface SystemEventListener {
    /*
     * Start the listener, providing a reference to the dispatcher for events
     */
    public void start(RicliEventForwarder dispatcher);
    
    /*
     * Stop the listener, providing a reference to the dispatcher for events
     */
    public void stop(RicliEventForwarder dispatcher);
}
