/*
 * Keeps an application and an event listener behind OwnedWeakReference wrappers and returns them
 * through the RicliListenerContainer getters. DefaultRicliListenerContainer extends it with a
 * filter and a task queue handle.
 */
package com.norvatro.ricli.eventforwarder.listeners.ricli;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.IRicliApp;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.OwnedWeakReference;

import java.lang.ref.ReferenceQueue;

public abstract class AbstractWeakRicliListenerContainer implements RicliListenerContainer {

    private OwnedWeakReference<RicliListenerContainer, RicliApp> instance;
    private OwnedWeakReference<RicliListenerContainer, RicliEventListener> listener;

    public AbstractWeakRicliListenerContainer(ReferenceQueue instanceQueue, RicliApp instance, ReferenceQueue listenerQueue, RicliEventListener clientListener) {
        super();
        // Each wrapper is given its referent, this container as owner and its own queue, so the
        // application and the listener can be tracked through different queues.
        this.instance = new OwnedWeakReference<RicliListenerContainer, RicliApp>(instance, this, instanceQueue);
        this.listener = new OwnedWeakReference<RicliListenerContainer, RicliEventListener>(clientListener, this, listenerQueue);
    }

    @Override
    public IRicliApp getApplication() {
        // The stored RicliApp is returned typed as IRicliApp; nothing here checks whether get()
        // yields null.
        return instance.get();
    }

    @Override
    public RicliEventListener getRicliEventListener() {
        return listener.get();
    }

}
