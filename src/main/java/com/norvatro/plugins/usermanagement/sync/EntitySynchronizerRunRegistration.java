/*
 * Records which synchronizer descriptors are marked running, guarding the list with the instance
 * lock so none is marked twice.
 */
package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Simple, threadsafe registry of currently running entitysynchronizers. 
 */
public class EntitySynchronizerRunRegistration {
    
    /**
     * Lookup and removal use equals; the shown descriptor implementation compares by id.
     */
    private final Collection<EntitySynchronizerDescriptor> running = new ArrayList<EntitySynchronizerDescriptor>();
    
    public EntitySynchronizerRunRegistration() {
        
    }
    
    public synchronized boolean isRunning(EntitySynchronizerDescriptor pDescriptor) {
        return running.contains(pDescriptor);
    }
    
    public synchronized void setRunning(EntitySynchronizerDescriptor pDescriptor, boolean pIsRunning) throws SynchronizerAlreadyRunningException {
        // Check and add share one lock, so concurrent starts of one descriptor cannot both
        // succeed.
        if (pIsRunning && isRunning(pDescriptor))
            throw new SynchronizerAlreadyRunningException(pDescriptor);
        if (pIsRunning)
            running.add(pDescriptor);
        else
            running.remove(pDescriptor);
    }
    
}
