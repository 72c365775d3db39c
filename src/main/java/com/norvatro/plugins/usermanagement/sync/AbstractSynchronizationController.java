package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.sync.callback.SynchronizerCallbackFactory;
import com.norvatro.vetoable.VetoException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * Abstract superclass for managing synchronization jobs.
 */
public abstract class AbstractSynchronizationController {
    private static final Logger logger = Logger.getLogger(AbstractSynchronizationController.class);

    private final SynchronizerCallbackFactory callbackFactory;
    private final EntitySynchronizerRunRegistration syncRegistration;
    private final Collection<EntitySynchronizerDescriptor> descriptors;
    private boolean running;

    /**
     * Constructs an abstract controller with a {@link SynchronizerCallbackFactory} and a
     * synchronizer run registration.
     *
     * @param callbackFactory the callback factory
     * @param syncRegistration synchronizer run registration for synchronizer execution
     */
    public AbstractSynchronizationController(SynchronizerCallbackFactory callbackFactory,
            EntitySynchronizerRunRegistration syncRegistration) {
        this.callbackFactory = callbackFactory;
        this.syncRegistration = syncRegistration;
        this.descriptors = new ArrayList<EntitySynchronizerDescriptor>();
    }

    public SynchronizerCallbackFactory getCallbackFactory() {
        return callbackFactory;
    }

    public EntitySynchronizerRunRegistration getRunRegistration() {
        return syncRegistration;
    }

    /**
     * Duplicates are not rejected, so the same descriptor can be added more than once and get(int)
     * then returns the first one.
     */
    public void add(EntitySynchronizerDescriptor descriptor) {
        this.descriptors.add(descriptor);
    }

    public EntitySynchronizerDescriptor get(int id) {
        // Linear scan by id over the read-only view; returns the first match, or null when none
        // matches.
        for (EntitySynchronizerDescriptor descriptor : getAll()) {
            if (descriptor.getId() == id) {
                return descriptor;
            }
        }
        return null;
    }

    public boolean contains(EntitySynchronizerDescriptor descriptor) {
        // Match is by equals, not by id as in get(int).
        return this.descriptors.contains(descriptor);
    }

    public Collection<EntitySynchronizerDescriptor> getAll() {
        // Read-only view, not a copy: it shows later add and remove calls, and writes through it
        // throw UnsupportedOperationException.
        return Collections.unmodifiableCollection(descriptors);
    }

    public void remove(EntitySynchronizerDescriptor descriptor) {
        // Collection.remove drops only one equal element, so a descriptor added twice stays listed
        // once.
        descriptors.remove(descriptor);
    }

    /**
     * Starts this controller.
     *
     * @throws IllegalStateException thrown if this controller is already running
     */
    public void start() throws IllegalStateException {
        // start and stop only toggle this flag; calling start twice, or stop before start, throws.
        if (running) {
            throw new IllegalStateException("Controller already started");
        }

        running = true;
    }

    /**
     * Stops this controller.
     *
     * @throws IllegalStateException thrown if this controller is not running
     */
    public void stop() throws IllegalStateException {
        if (!running) {
            throw new IllegalStateException("Controller not running");
        }

        running = false;
    }

    /**
     * Returns whether this controller is running.
     *
     * @return {@code true} if the controller is running, {@code false} else
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * This method is called if a synchronizer descriptor has been updated. Subclasses can override
     * this method to add additional logic.
     *
     * @param descriptor updated synchronizer descriptor
     */
    protected void descriptorUpdated(EntitySynchronizerDescriptorImpl descriptor) throws VetoException {
    }

    /**
     * This method is called if a descriptor has been deleted. Subclasses can override this method
     * to add additional logic to be executed when a descriptor is removed.
     *
     * @param descriptor deleted descriptor
     */
    protected void descriptorDeleted(EntitySynchronizerDescriptorImpl descriptor) throws VetoException {
        // The default removes the deleted descriptor from this controller; overriding methods must
        // call super or remove it themselves, or it stays listed.
        remove(descriptor);
    }

    /**
     * Logs that this controller is starting.
     */
    protected void logStarting() {
        // getSimpleName is taken from the runtime class, so the log names the concrete subclass.
        logger.info("Starting " + this.getClass().getSimpleName() + "...");
    }

    /**
     * Logs that this controller has been started.
     */
    protected void logStarted() {
        logger.info(this.getClass().getSimpleName() + " started");
    }

    /**
     * Logs that this controller is stopping.
     */
    protected void logStopping() {
        logger.info("Stopping " + this.getClass().getSimpleName() + "...");
    }

    /**
     * Logs that this controller has been stopped.
     */
    protected void logStopped() {
        logger.info(this.getClass().getSimpleName() + " stopped");
    }

}
