/*
 * Registers with the EventNotifier as a high-level non-veto listener and turns each change into a
 * GlobalEvent for the RicliEventForwarder. While a transaction runs, the change is held in a
 * Synchronization and enqueued only after commit; a rollback drops it. Without a transaction it is
 * enqueued at once. start must run before update, because update uses the dispatcher it stores.
 */
package com.norvatro.ricli.eventforwarder.listeners.system;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;

import org.apache.log4j.Logger;

public class GlobalNonVetoListener implements NonVetoListener, SystemEventListener {
    
    private static final Logger logger = Logger.getLogger(GlobalNonVetoListener.class);
    
    private RicliEventForwarder dispatcher;
    
    public GlobalNonVetoListener() {
    }
    
    @Override
    public void start(RicliEventForwarder dispatcher) {
        this.dispatcher = dispatcher;
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.addNonVetoListener(EventNotifier.EventListenerLevel.HIGH, this);
    }
    
    @Override
    public void stop(RicliEventForwarder dispatcher) {
        // Unregisters only if start has stored a dispatcher; the dispatcher argument is not
        // consulted.
        if (this.dispatcher != null) {
            EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
            notifier.removeNonVetoListener(this);
        }
    }
    
    @Override
    public void update(ChangeObject changeObject) throws Exception {
        if (TransactionManager.isRunning()) {
            // When deferred, the GlobalEvent and any restricted proxy are built in
            // afterCompletion, from the object's state at that moment.
            TransactionManager.registerSynchronization(new TransactionSynchronization(changeObject));
        }
        else {
            this.dispatcher.enqueueEvent(new GlobalEvent(changeObject));
        }
    }
    
    /**
     * An inner, not static, class, so afterCompletion reads the outer dispatcher field.
     */
    private class TransactionSynchronization implements Synchronization {
        
        private ChangeObject changeObject;
        
        public TransactionSynchronization(ChangeObject<? extends Object> changeObject) {
            this.changeObject = changeObject;
        }
        
        @Override
        public void beforeCompletion() {
        }
        
        @Override
        public void afterCompletion(boolean commit) {
            if (commit) {
                dispatcher.enqueueEvent(new GlobalEvent(changeObject));
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Skipping transactional event, originating transaction was rolled back");
                }
            }
        }
    }
}
