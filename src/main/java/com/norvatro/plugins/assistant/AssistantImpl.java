package com.norvatro.plugins.assistant;

import com.norvatro.plugins.assistant.api.Assistant;
import com.norvatro.plugins.assistant.api.AssistantUpdateBuilderException;
import com.norvatro.plugins.assistant.api.IAssistantUpdate;
import com.norvatro.plugins.assistant.api.IAssistantUpdateBuilder;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents a server side image of a user's assistant instance.
 */
public class AssistantImpl implements Assistant {
	
    /**
     * The amount of time an assistant may go between reporting back before it's killed. 
     */
    private static final long ASSISTANT_TIMEOUT = 25 * 1000;
    
    private User user;
    
    /**
     * List of the last set of updates waiting to be called by the assistant.
     */
    private List<IAssistantUpdate> updates;
    
    /**
     * The unique reference for this client assistant.
     */
    private String uniqueId;
    
    /**
     * The configuration of this assistant.
     */
    private AssistantClientConfig clientConfig;
    
    /**
     * Holds the last stamp
     */
    private long lastRef;
    
    /**
     * Used to lock stamps so the assistant scrubber isn't lying to us.
     */
    private Lock stampLock = new ReentrantLock();
    
    /**
     * Constructor.
     */
    public AssistantImpl(User user, String uniqueId) {
        // The stamp is set at construction so the scrubber does not drop a new assistant on its
        // first pass.
        this.user = user;
        updates = new ArrayList<IAssistantUpdate>();
        this.uniqueId = uniqueId;
        clientConfig = new AssistantClientConfig();
        updateStamp();
    }
    
    /**
     * Returns the unique identifier for this assistant.
     */
    public String getUniqueId() {
		return uniqueId;
	}
    
    /**
     * @see Assistant#addUpdate(com.norvatro.plugins.assistant.api.IAssistantUpdateBuilder)
     */
    public synchronized void addUpdate(IAssistantUpdateBuilder builder) throws AssistantUpdateBuilderException {
        // The update is built while holding the lock. If the builder throws, nothing is queued.
        addUpdate(builder.buildUpdate());
    }
    
    @Override
    public void addUpdate(IAssistantUpdate update) {
	updates.add(update);
    }
    
    /**
     * Returns a list of the updates the assistant should process and removes them. 
     */
    public synchronized Collection<IAssistantUpdate> popUpdates() {
        // The list is swapped rather than cleared, so the returned collection belongs to the
        // caller and later updates go to the fresh list.
        List<IAssistantUpdate> result = updates;
        updates = new ArrayList<IAssistantUpdate>();
        return result;
    }
    
    /**
     * Returns the user this assistant belongs to. 
     */
    public User getUser() {
        return user;
    }

    /**
     * Stamps the instance so we know it isn't idle.  
     */
    public void updateStamp() {
	stampLock.lock();
	try {
    	    lastRef = System.currentTimeMillis();
	} finally {
	    stampLock.unlock();
	}
    }
    
    /**
     * Used to see how long it's been since we last heard from the assistant.
     */
    public boolean stamp() {
	stampLock.lock();
	try {
		long now = System.currentTimeMillis();
		// Example: last contact at 0 ms and a check at 26000 ms gives 26000 > 25000, which is
		// stale. A check at exactly 25000 ms still passes.
		if ( now - lastRef > ASSISTANT_TIMEOUT ) {
			return false;
		}
		// A passing check also resets the clock. With the 30 s scrub period, an assistant that
		// does not call in between scrubs is dropped on the next pass.
		lastRef = now;
		return true;
	} finally {
	    stampLock.unlock();
	}
    }
    
    public AssistantClientConfig getConfig() {
        return clientConfig;
    }

    @Override
	public boolean equals(Object obj) {
    	if ( obj instanceof AssistantImpl ) {
    		// Identity is the unique id alone. This is what lets containsValue in the plugin match
    		// a different instance with the same id.
    		return AssistantImpl.class.cast(obj).getUniqueId().equals(getUniqueId());
    	}
		return false;
	}
    
    @Override
	public int hashCode() {
    	// Must stay consistent with equals. A null unique id throws here and in equals.
    	return getUniqueId().hashCode();
	}
    
}
