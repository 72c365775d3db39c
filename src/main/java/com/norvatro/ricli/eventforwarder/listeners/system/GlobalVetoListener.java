/*
 * Registers with the EventNotifier as a low-level veto listener. On each DELETE notification it
 * passes the object being deleted to the RicliEventForwarder's removeEventsForSource. It never
 * throws VetoException, so it cannot block a change.
 */
package com.norvatro.ricli.eventforwarder.listeners.system;

import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import org.apache.log4j.Logger;

public class GlobalVetoListener implements VetoListener, SystemEventListener {

    private static final Logger logger = Logger.getLogger(GlobalVetoListener.class);
    
    private RicliEventForwarder dispatcher;
    
    public GlobalVetoListener() {
    }

    @Override
    public void start(RicliEventForwarder dispatcher) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start GlobalVetoListener");
        }
        
        this.dispatcher = dispatcher;
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.addVetoListener(EventNotifier.EventListenerLevel.LOW, this);
    }
    
    @Override
    public void stop(RicliEventForwarder dispatcher) {
        // Unregisters only when start has stored a dispatcher; the argument is not used.
        if (this.dispatcher != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Stop GlobalVetoListener");
            }
            
            EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
            notifier.removeVetoListener(this);
        }
    }
    
    @Override
    public void updateVeto(ChangeObject changeObjectVeto) throws VetoException {
        if (logger.isDebugEnabled()) {
            logger.debug("veto-event: " + changeObjectVeto);
        }
        // Other observable types are only logged at debug level and leave the forwarder untouched.
        if (changeObjectVeto.getObservableType() == ObservableType.DELETE) {
            dispatcher.removeEventsForSource(changeObjectVeto.getChangedObject());
        }
    }
}
