package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.sync.callback.SynchronizerCallbackFactory;

/**
 * Implementation of an entitysynchronization controller that performs
 * entitysynchronization in realtime.
 */
public class RealtimeSynchronizationController extends AbstractSynchronizationController {

    /**
     * Creates an entitysynchronization controller responsible for managing a set of entitysynchronizers
     * that are the result of privileged registration or unit lifecycle.
     * 
     * @param pCallbackFactory The callback factory used to build the entitysynchronizers in this controller.
     * @param pSyncRegistration The registration that allows us to prevent as much contention as possible between
     *   entity synchronizers pushing the logic into some type of synchronized method block. 
     */
    public RealtimeSynchronizationController(SynchronizerCallbackFactory pCallbackFactory, EntitySynchronizerRunRegistration pSyncRegistration) {
        super(pCallbackFactory, pSyncRegistration);
    }
    
    /**
     * {@inheritDoc}
     */
    public void add(EntitySynchronizerDescriptor pDescriptor) {
        super.add(pDescriptor);
        if (this.isRunning()) {
        }
    }

    @Override
    public void start() {
        // The started message is logged only if super.start returns without throwing.
        logStarting();
        super.start();
        logStarted();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        // The stopped message is logged only if super.stop returns without throwing.
        logStopping();
        super.stop();
        logStopped();
    }

}
