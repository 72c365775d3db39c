/*
 * Implements EventNotifier by forwarding every call to a single VetoObservable. Registration
 * overloads without a level use EventListenerLevel.DEFAULT. BaseServer registers one instance and
 * hands it to the Spider notifier wrappers, so all of them share this listener store.
 */
package com.norvatro.server;

import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.VetoObservable;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;
import com.norvatro.vetoable.api.VetoListener;

import org.apache.log4j.Logger;

public class EventNotifierImpl implements EventNotifier {

    private static final Logger logger = Logger.getLogger(EventNotifierImpl.class);

    /**
     * Holds veto and non-veto listeners together, and serves both registration and notification.
     */
    private VetoObservable listeners = new VetoObservable();

    public void addVetoListener(VetoListener<?> listener) {

        addVetoListener(EventListenerLevel.DEFAULT, listener);

    }

    public void addVetoListener(EventListenerLevel level, VetoListener<?> listener) {

        if (logger.isDebugEnabled()) {

            // Built only when debug logging is on; the message calls the listener's toString.
            logger.debug("addVetoListener " + listener.toString() + " at level " + level);

        }

        listeners.addVetoListener(level, listener);

    }

    public void removeVetoListener(VetoListener<?> listener) {
        listeners.removeVetoListener(listener);
    }

    public void addNonVetoListener(NonVetoListener<?> listener) {

        addNonVetoListener(EventListenerLevel.DEFAULT, listener);

    }

    public void addNonVetoListener(EventListenerLevel level, NonVetoListener<?> listener) {

        if (logger.isDebugEnabled()) {

            logger.debug("addNonVetoListener " + listener.toString() + " at level " + level);

        }

        listeners.addNonVetoListener(level, listener);
    }

    public void removeNonVetoListener(NonVetoListener<?> listener) {
        listeners.removeNonVetoListener(listener);
    }

    public void notifyVetoListeners(ChangeObject<?> changeObjectVeto) throws VetoException {
        // A VetoException raised during notification propagates to the caller unchanged.
        listeners.notifyVetoListeners(changeObjectVeto);
    }

    public void notifyNonVetoListeners(ChangeObject<?> changeObject) {
        listeners.notifyNonVetoListeners(changeObject);
    }

    public void updateCompleted(ChangeObject<?> changeObject) {

        // Forwards to notifyUpdateCompleted on the same observable.
        listeners.notifyUpdateCompleted(changeObject);

    }

}
