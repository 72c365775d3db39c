/*
 * Completes the weak listener container with an event filter and a task queue handle. The filter
 * is held by a normal field, while the handle is held through a plain WeakReference.
 */
package com.norvatro.ricli.eventforwarder.listeners.ricli;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.event.filter.RicliEventFilter;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import nextapp.echo.app.TaskQueueHandle;

public class DefaultRicliListenerContainer extends AbstractWeakRicliListenerContainer implements RicliListenerContainer {

    private WeakReference<TaskQueueHandle> handleRef;
    private RicliEventFilter decisionMaker;

    public DefaultRicliListenerContainer(RicliEventFilter decisionMaker, ReferenceQueue instanceQueue, RicliApp instance, ReferenceQueue listenerQueue, RicliEventListener clientListener, TaskQueueHandle handle, RicliEvent.EventType... filteredTypes) {
        super(instanceQueue, instance, listenerQueue, clientListener);
        this.decisionMaker = decisionMaker;
        // Nothing else in this class holds the handle, so getTaskQueueHandle returns null once the
        // handle is collected; callers must allow for that.
        this.handleRef = new WeakReference<TaskQueueHandle>(handle);
    }

    @Override
    public RicliEventFilter getFilter() {
        // The filter given to the constructor is returned unchanged on every call, and is null if
        // null was passed.
        return decisionMaker;
    }

    @Override
    public TaskQueueHandle getTaskQueueHandle() {
        return handleRef.get();
    }
}
