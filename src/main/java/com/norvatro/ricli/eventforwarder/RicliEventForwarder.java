/*
 * A singleton hub that fans queued events out to per-application listener containers. enqueueEvent
 * puts events on a blocking queue and skips those whose source is being deleted. A dispatcher
 * thread takes each event, copies the container list under lockObject, runs each container's
 * filter, and on a match schedules a RicliEventExecuter on that container's application task
 * queue. Two monitor threads drain weak-reference queues and unregister containers whose
 * application instance or listener was garbage-collected. start must run before events are
 * accepted; stop closes the queue and interrupts the monitors.
 */
package com.norvatro.ricli.eventforwarder;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.domain.deletionmanager.DeletionManager;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEvent.EventType;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliEventListenerRegistration;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.event.filter.RicliEventFilter;
import com.norvatro.ricli.event.filter.impl.DomainChildFilter;
import com.norvatro.ricli.event.filter.impl.EqualsFilter;
import com.norvatro.ricli.event.filter.impl.InstanceofAndEventTypeFilter;
import com.norvatro.ricli.eventforwarder.listeners.ricli.DefaultRicliListenerContainer;
import com.norvatro.ricli.eventforwarder.listeners.system.SystemEventListener;
import com.norvatro.services.ServiceHelper;
import com.norvatro.util.ItemSelector;
import com.norvatro.util.queue.BlockingQueue;
import com.norvatro.util.queue.QueueClosedException;
import com.norvatro.vetoable.CompositeSource;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;

import nextapp.echo.app.TaskQueueHandle;

import org.apache.log4j.Logger;

public class RicliEventForwarder implements RicliEventListenerRegistration {
    private static final Logger logger = Logger.getLogger(RicliEventForwarder.class);

    /**
     * Created eagerly, but the constructor does nothing, so threads, service registration and
     * system listeners all come to life only in start.
     */
    private static RicliEventForwarder INSTANCE = new RicliEventForwarder();

    public static RicliEventForwarder getInstance() {
        return INSTANCE;
    }

    /**
     * Every add, remove and dispatcher snapshot of this list happens while holding lockObject.
     */
    private ArrayList<RicliListenerContainer> clientListenerContainers = new ArrayList<RicliListenerContainer>();

    /**
     * This is the loop condition for the dispatcher and both monitor threads, and the gate used by
     * enqueueEvent. start sets it and stop clears it.
     */
    private boolean running = false;
    private EventQueue eventQueue = new EventQueue();
    private ArrayList<SystemEventListener> systemListeners = new ArrayList<SystemEventListener>();
    private Dequeuer dequeuer;

    private ReferenceInstanceMonitor instanceMonitor;
    private ReferenceListenerMonitor listenerMonitor;
    /**
     * These queues are handed to each DefaultRicliListenerContainer. The monitors cast whatever
     * they remove to OwnedWeakReference and unregister its owner container.
     */
    private ReferenceQueue<OwnedWeakReference<RicliListenerContainer, RicliApp>> referenceInstanceQueue = new ReferenceQueue<OwnedWeakReference<RicliListenerContainer, RicliApp>>();
    private ReferenceQueue<OwnedWeakReference<RicliListenerContainer, RicliEventListener>> referenceListenerQueue = new ReferenceQueue<OwnedWeakReference<RicliListenerContainer, RicliEventListener>>();

    private RicliEventForwarder() {
    }

    public void addSystemListener(SystemEventListener listener) {
        addSystemListener(listener, false);
    }

    /**
     * With start false, the listener is only recorded and is started later by start(). Listeners
     * added with true before start() are started here and again by start(), since that loop covers
     * the whole list.
     */
    public void addSystemListener(final SystemEventListener listener, boolean start) {
        systemListeners.add(listener);
        if (start) {
            listener.start(this);
        }
    }

    public void start() {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting " + RicliEventForwarder.class.getName() + "...");
        }

        // Registers this forwarder as the RicliEventListenerRegistration service before any worker
        // thread exists.
        ServiceHelper.getInstance().loadService(RicliEventListenerRegistration.class, this);
        // Set before the threads start, because each of their loops exits at once while running is
        // false.
        running = true;
        dequeuer = new Dequeuer();
        dequeuer.start();

        instanceMonitor = new ReferenceInstanceMonitor();
        instanceMonitor.start();

        listenerMonitor = new ReferenceListenerMonitor();
        listenerMonitor.start();

        for (SystemEventListener systemListener : systemListeners) {
            if (logger.isDebugEnabled()) {
                logger.debug("Starting registered listener " + systemListener.getClass().getName() + "(" + systemListener + ")...");
            }

            systemListener.start(this);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(RicliEventForwarder.class.getName() + " is started.");
        }
    }

    public void stop() {
        if (logger.isDebugEnabled()) {
            logger.debug("Stopping " + RicliEventForwarder.class.getName() + "...");
        }

        // Cleared first, so enqueueEvent drops new events and every worker loop ends once its
        // blocking wait is broken.
        running = false;

        for (SystemEventListener systemListener : systemListeners) {
            if (logger.isDebugEnabled()) {
                logger.debug("Stopping registered listener " + systemListener.getClass().getName() + "(" + systemListener + ")...");
            }

            systemListener.stop(this);
        }

        // The dispatcher's QueueClosedException and the monitors' InterruptedException now arrive
        // with running already false, so they end the loops without an error being logged.
        eventQueue.close();
        instanceMonitor.interrupt();
        listenerMonitor.interrupt();

        if (logger.isDebugEnabled()) {
            logger.debug(RicliEventForwarder.class.getName() + " stopped.");
        }
    }

    /**
     * Enqueues an event for the dispatcher thread.
     *
     * @param event to forward
     */
    public void enqueueEvent(RicliEvent event) {
        // Events offered before start or after stop are discarded without notice.
        if (running) {
            this.eventQueue.enqueue(event);
        }
    }

    /**
     * Removes queued events that concern source. For a CompositeSource, the event is removed if
     * any of its source objects equals source; otherwise the event's own source is compared.
     * Events already scheduled on application task queues are not touched.
     */
    public void removeEventsForSource(final Object source) {
        this.eventQueue.removeItems(new ItemSelector() {
            public boolean match(Object event) {
                Object currEventSource = ((RicliEvent) event).getSource();

                if (currEventSource instanceof CompositeSource) {
                    for (Object object : ((CompositeSource) currEventSource).getSourceObjects()) {
                        if (object.equals(source)) {
                            if(logger.isDebugEnabled()) {
                                logger.debug("remove event from forwarder: " + event);
                            }

                            return true;
                        }
                    }

                    return false;
                } else {
                    boolean remove = currEventSource.equals(source);
                    
                    if(remove && logger.isDebugEnabled()) {
                        logger.debug("remove event from forwarder: " + event);
                    }

                    return remove;
                }
            }
        });
    }

    /**
     * Serialises access to clientListenerContainers among registering callers, the dispatcher and
     * the two monitors.
     */
    private Object lockObject = new Object();

    /**
     * Adds an event listener container for an application instance. The
     * listener is notified via RicliApp.enqueueTask.
     *
     * @param container client listener container
     */
    public RicliListenerContainer addClientEventListener(RicliListenerContainer container) {
        synchronized (lockObject) {
            this.clientListenerContainers.add(container);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(container + " is added to the " + RicliEventForwarder.class);
        }

        return container;
    }

    /**
     * The convenience overloads wrap their arguments in the matching filter, built on the calling
     * thread so it captures that thread's token, and then register a default container.
     */
    public RicliListenerContainer addClientEventListener(Class<? extends Object> clazz, RicliEventListener listener, EventType... types) {
        return addClientEventListener(new InstanceofAndEventTypeFilter(clazz, types), listener);
    }
    
    public <T extends IDomainObject & IParent> RicliListenerContainer addClientEventListener(T parent, Class<? extends Object> clazz, RicliEventListener listener, EventType... types) {
        return addClientEventListener(new DomainChildFilter<T>(parent, clazz, types), listener);
    }
    
    public RicliListenerContainer addClientEventListener(Object source, RicliEventListener listener, EventType... types) {
        if(logger.isDebugEnabled()) {
            logger.debug("adding listener for object: " + source + ", on types: " + Arrays.asList(types));
        }
        
        // A null source produces an EqualsFilter that accepts every event, so this listener would
        // receive all events.
        return addClientEventListener(new EqualsFilter(source, types), listener);
    }

    public RicliListenerContainer addClientEventListener(RicliEventFilter filter, RicliEventListener listener) {
        // The application and its task queue come from RicliApp.getInstance() as seen by the
        // calling thread. Executers for this listener are later enqueued on that queue.
        RicliApp app = RicliApp.getInstance();
        TaskQueueHandle forwardQueue = RicliApp.getInstance().getTaskQueue();
        return addClientEventListener(new DefaultRicliListenerContainer(filter, this.referenceInstanceQueue, app, referenceListenerQueue, listener, forwardQueue));
    }

    /**
     * Removes the listener for an application instance.
     *
     * @param container client listener
     */
    public void removeClientEventListener(RicliListenerContainer container) {
        synchronized (lockObject) {
            if (logger.isDebugEnabled()) {
                logger.debug("removing listener: " + container);
            }

            // Called by clients and by both monitor threads. Removing a container that is not in
            // the list leaves the list unchanged.
            this.clientListenerContainers.remove(container);
        }
    }

    /**
     * Refuses, at enqueue time, events whose source is being deleted. DELETE events always pass
     * this check.
     */
    private class EventQueue extends BlockingQueue<RicliEvent> {
        @Override
        public synchronized void enqueue(RicliEvent event) {
           if(logger.isDebugEnabled()) {
               logger.debug("enqueue event: " + event);
           }

           if (event.getType() != EventType.DELETE && DeletionManager.getInstance().deletionInProgress(event.getSource())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("cancel enqueueing, deletion is in progress: " + event);
                }
                return;
            }
            
            super.enqueue(event);
        }
    }

    private class Dequeuer extends Thread {
        public Dequeuer() {
            super("DispatcherDequeuer");
        }

        @Override
        public void run() {
            // Blocks in dequeue between events. Per-event failures are caught inside the loop, so
            // the dispatcher keeps running until stop.
            while (running) {
                try {
                    RicliEvent event = eventQueue.dequeue();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Forwarding event to ricli listeners: " + event);
                    }

                    RicliListenerContainer[] listeners;

                    synchronized (lockObject) {
                        // Copied under the lock so that filters run and tasks are scheduled
                        // without holding it. A container removed after the copy can still receive
                        // this one event.
                        listeners = clientListenerContainers.toArray(new RicliListenerContainer[clientListenerContainers.size()]);
                    }

                    for (RicliListenerContainer container : listeners) {
                        try {
                            // fire runs the filter under the token captured when the filter was
                            // created. A match becomes a RicliEventExecuter on the container's own
                            // application task queue, so the listener runs there and not on this
                            // thread.
                            if (container.getFilter().fire(event)) {
                                container.getApplication().enqueueTask(container.getTaskQueueHandle(), new RicliEventExecuter(container.getRicliEventListener(), event));
                            }
                        } catch (Throwable t) {
                            logger.error("An error occurred while executing a filter or filter.fire() check.", t);
                        }
                    }
                } catch (QueueClosedException e) {
                    /* Stopped */
                    if (running) {
                        logger.error("Unexpected event queue close", e);
                    }
                } catch (Throwable t) {
                    logger.error("An error occurred during a run of the RicliEventForwarder dequeuer.", t);
                }
            }
        }
    }

    private class ReferenceInstanceMonitor extends Thread {
        public ReferenceInstanceMonitor() {
            super("ReferenceInstanceMonitor");
        }

        public void run() {
            while (running) {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Waiting for weakness of a application instance...");
                    }

                    @SuppressWarnings({ "unchecked", "rawtypes" })
                    OwnedWeakReference<RicliListenerContainer, RicliApp> wr = (OwnedWeakReference) referenceInstanceQueue.remove();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Removed a reference by it's weakness of the application instance.");
                    }

                    // Unregistering the container stops the dispatcher from filtering events for
                    // an application that no longer exists.
                    removeClientEventListener(wr.getOwner());
                } catch (InterruptedException e) {
                    /*Stopped*/
                    if (running) {
                        logger.error("Unexpected interruption of " + getName(), e);
                    }
                } catch (Throwable t) {
                    logger.error("An error occurred during a run of the reference-list(instance) monitor.", t);
                }
            }
        }
    }

    private class ReferenceListenerMonitor extends Thread {
        public ReferenceListenerMonitor() {
            super("ReferenceListenerMonitor");
        }

        public void run() {
            while (running) {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Waiting for weakness of a listener...");
                    }

                    @SuppressWarnings({ "unchecked", "rawtypes" })
                    OwnedWeakReference<RicliListenerContainer, RicliEventListener> wr = (OwnedWeakReference) referenceListenerQueue.remove();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Removed a reference by it's weakness of the listener.");
                    }

                    // After removal, the dispatcher's next snapshot no longer includes this
                    // container.
                    removeClientEventListener(wr.getOwner());
                } catch (InterruptedException e) {
                    /*Stopped*/
                    if (running) {
                        logger.error("Unexpected interruption of " + getName(), e);
                    }
                } catch (Throwable t) {
                    logger.error("An error occurred during a run of the reference-list(listener) monitor.", t);
                }
            }
        }
    }

}
