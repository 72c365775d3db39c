package com.norvatro.plugins.assistant;

import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.IPluginWithServletContext;
import com.norvatro.plugins.InitializePluginException;
import com.norvatro.plugins.assistant.actions.RefreshWorkspacesAction;
import com.norvatro.plugins.assistant.api.AssistantMassUpdater;
import com.norvatro.plugins.assistant.api.AssistantService;
import com.norvatro.plugins.assistant.event.AssistantStatusEvent;
import com.norvatro.plugins.assistant.event.AssistantStatusEvent.AssistantStatus;
import com.norvatro.plugins.assistant.osgi.AssistantBundleLocator;
import com.norvatro.plugins.assistant.osgi.AssistantBundleLocatorImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.tracking.UserTracker;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.MemberRemoved;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * Defines the behavior of the assistant AssistantPlugin  
 */
public class AssistantPlugin 
extends AbstractPlugin 
implements NonVetoListener<Object>, IPluginWithServletContext {

	private static final Logger logger = Logger.getLogger(AssistantPlugin.class);

	/**
	 * Maps ids to assistants  
	 */
	private static Map<Integer, AssistantImpl> assistantsByUserId;
	
	/**
	 * Maps tokens to assistants 
	 */
	private static Map<String, AssistantImpl> assistantsByToken;
	
	/**
	 * The timer used to scrub zombie assistants.
	 */
	private Timer timer;
	
	/**
	 * list of listeners that need to be notified of events for each user. 
	 */
	private HashMap<User, ArrayList<AssistantStatusListener>> listeners;
	
    /**
     * 
     * @return AssistantPlugin instance
     */
    public static AssistantPlugin getInstance() {
	    final BaseServer server = BaseServer.getInstance();
	    return server.getStartedPlugin(AssistantPlugin.class);
    }
    
    /**
     * Constructor.
     */
    public AssistantPlugin() {
	final AssistantServiceImpl assistantServiceImpl = new AssistantServiceImpl();
	// One instance backs both service interfaces, so mass updates and lookups share the same view.
	ServiceHelper.getInstance().loadService(AssistantMassUpdater.class, assistantServiceImpl);
	ServiceHelper.getInstance().loadService(AssistantService.class, assistantServiceImpl);
    }
  
    /** 
     * Initializes the assistant assistantsByUserId.
     * @param context servlet context used by the assistant bundle locator
     * @throws InitializePluginException
     */
    public void init(ServletContext context) throws InitializePluginException {
    	try {
    		logInitBegin();
    		ServiceLocator.getInstance().loadService(AssistantBundleLocator.class, new AssistantBundleLocatorImpl(context));
    		listeners = new HashMap<User, ArrayList<AssistantStatusListener>>();
    		// The registries are static but created here, so every lookup and registration needs
    		// init to have run first.
    		assistantsByUserId = Collections.synchronizedMap(new HashMap<Integer, AssistantImpl>());
    		assistantsByToken = Collections.synchronizedMap(new HashMap<String, AssistantImpl>());
    		//Listen to the user management event notifier so the
    		//assistant can get update events.
    		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
    		eventNotifier.addNonVetoListener(this);
    		// The period is 30000 ms and the assistant timeout is 25000 ms, so one silent interval
    		// is enough to be scrubbed. The first pass runs straight away.
    		timer = new Timer("AssistantImpl Instance Scrubber");
    		timer.schedule(new AssistantScrubTask(), 0, 30000);
    		logInitFinish();
    	} 
    	catch (Exception e) {
    		throw new InitializePluginException(AssistantPlugin.class, e);
    	}
    }

	@Override
	public void stop() {
		logStopBegin();
		// This ends the scrub thread. It needs the timer that init created.
		timer.cancel();
		logStopFinish();
	}

	/**
     * Registers the (user, assistant) pair in assistantsByUserId.
     * @param user user to be registered
     * @param assistant instance to be registered
     * @throws UserAlreadyRegisteredException
     */
    public synchronized void registerAssistant(User user, AssistantImpl assistant) throws UserAlreadyRegisteredException {
        int key = user.getId();
    	// Only one assistant is allowed per user id. A second registration is rejected rather than
    	// replacing the first.
    	if (existsAssistant(user)) {
    		if (logger.isDebugEnabled()) logger.debug("AssistantImpl already logged on for user '" + user + "'.");
    		throw new UserAlreadyRegisteredException(user);
    	}
    	else {
    		// Both maps are filled before the listener is attached and ONLINE is fired, so status
    		// listeners can already find the assistant.
    		assistantsByUserId.put(key, assistant);
    		assistantsByToken.put(assistant.getUniqueId(), assistant);
    		if (logger.isDebugEnabled()) logger.debug("Inserted new assistant entry for " + user);
    		
    		// Each registration adds its own forwarder, so extension changes are reported against
    		// this assistant.
    		assistant.getConfig().addPropertyChangeListener(new ConfigChangeForwarder(assistant));
    		UserTracker.getInstance().trackAssistantUser(user);
		fireStatusEvent(AssistantStatus.ONLINE, assistant);
    	}    	
    }

    public Collection<AssistantImpl> getAssistants(){
	    // Live view of a synchronized map. Callers iterating it should hold the map's lock or copy
	    // it first.
	    return assistantsByUserId.values();
    }

    /**
     * Removes Assistant from assistantsByUserId.
     * @param assistant assistant to be removed
     */
    public void unregisterAssistant(AssistantImpl assistant) {
    	// The match is by unique id through AssistantImpl.equals, and it scans every registered
    	// value.
    	if (assistantsByUserId.containsValue(assistant)) {
    		unregister(assistant, assistant.getUser());
    	}
    }
    
    /**
     * Unregister the given user's installed assistant instance.
     */
    public void unregisterAssistant(User user) {
    	AssistantImpl assistant = getAssistant(user);
    	if (assistant !=null) {
    		if (logger.isDebugEnabled()) 
				logger.debug("Unregister assistant for user " + user.getDisplayName());
			unregister(assistant, user);
    	}
    }
    
    /**
     * Unregister assistant from the system.
     */
    private void unregister(AssistantImpl assistant, User user) {
	// Both maps are cleared before OFFLINE is fired, so listeners see the assistant already gone.
	assistantsByToken.remove(assistant.getUniqueId()); 
    	assistantsByUserId.remove(user.getId());
    	UserTracker.getInstance().removeAssistantUser(user);
	fireStatusEvent(AssistantStatus.OFFLINE, assistant);
    }    

    /**
     * Checks if the (user, instance) pair is registered in assistantsByUserId.
     * @param user to be checked
     * @return true if the user is registered, otherwise false
     */
    public boolean existsAssistant(User user) {
        return getAssistant(user) != null;
    }

    /**
     * Retrieve assistant registered in assistantsByUserId based on user id.
     * @param user
     * @return Assistant instance registered for the user, null if user is not mapped to an assistant instance
     */
    public AssistantImpl getAssistant(User user) {
    	// Null when the user has no assistant. A null user throws.
    	return assistantsByUserId.get(user.getId());
    }
    
    /**
     * Retrieves the assistant identified by the given unique reference.
     */
    public AssistantImpl getAssistant(String uniqueToken) {
        return assistantsByToken.get(uniqueToken);
    }
    
    /**
     * 
     * @param listener AssistantStatusListener to be notified on the events
     * @param user
     */
    public synchronized void addStatusListener(AssistantStatusListener listener, User user){
    	//adds listener to the list
    	if(listeners.containsKey(user)){
    		// Listeners are grouped per user and only hear events for that user. Adding the same
    		// listener twice makes it fire twice.
    		listeners.get(user).add(listener);
    	}
    	else{
    		ArrayList<AssistantStatusListener> list = new ArrayList<AssistantStatusListener>();
    		list.add(listener);
    		listeners.put(user, list);
    	}
    }
    
    /**
     * Remove status listener from listener list
     * @param listener listener to be removed
     * @param user
     */
    public synchronized void removeListener(AssistantStatusListener listener, User user){
    	if(listeners.containsKey(user)){
    		ArrayList<AssistantStatusListener> list = listeners.get(user);
    		list.remove(listener);
    		// An empty list is dropped so a user without listeners leaves no entry behind.
    		if(list.size() == 0){
    			listeners.remove(user);
    		}
    	}
    }
    
    /**
     * Create an event and fire it.
     * @param status for event
     * @param assistant
     */
    protected void fireStatusEvent(AssistantStatus status, AssistantImpl assistant){
    	AssistantStatusEvent event = new AssistantStatusEvent(status, assistant);
    	fireStatusEvent(event);
    }
    
    /**
     * Fire status event
     * @param event to fire
     */
    protected void fireStatusEvent(AssistantStatusEvent event){
    	User user = event.getUser();
    	ArrayList<AssistantStatusListener> userListeners = null;
    	synchronized (this) {
    		if(listeners.containsKey(user)){
    			userListeners = new ArrayList<AssistantStatusListener>(listeners.get(user));
    		}
    	}
    	if(userListeners != null){
    		for(AssistantStatusListener listener : userListeners){
    			try{
    				// An exception from one listener is logged and the rest are still notified.
    				listener.statusChange(event);
    			}
    			catch(Exception e){
    				//log exception and move on
    				logger.error(e, e);
    			}
        	}
    	}
    }

    /**
     * Non-vetoable listener for user management entity events.
     */
    public void update(ChangeObject<Object> changeObject) throws Exception {
	Entity changed = null;

	if (changeObject instanceof MemberAdded) {
	    MemberAdded added = (MemberAdded) changeObject;
	    changed = added.getEntity();
	} else if (changeObject instanceof MemberRemoved) {
	    MemberRemoved removed = (MemberRemoved) changeObject;
	    changed = removed.getEntity();
	}
	
	// Only MemberAdded and MemberRemoved carry an entity. Any other change is ignored.
	if (changed == null) return;
	
	// A changed user refreshes only their own assistant, if one is registered. Any other entity
	// type refreshes every registered assistant.
	if ( changed instanceof User) {
		AssistantImpl assistant = assistantsByUserId.get(((User)changed).getId());
		if (assistant != null) { 
			assistant.addUpdate(new RefreshWorkspacesAction());	
		}
	}
	else {
	//else we just update everyone with the workspace refresh event
	    Iterator<AssistantImpl> assistantItr = new ArrayList<AssistantImpl>(assistantsByUserId.values()).iterator();
	    while (assistantItr.hasNext()) {
		// Each assistant gets its own action instance.
		assistantItr.next().addUpdate(new RefreshWorkspacesAction());
	    }
	}
    }
    
    /**
     * Task that goes through registered assistants and finds
     * whether or not they're still there.
     */
    private class AssistantScrubTask extends TimerTask {
    
        public void run() {
            // The snapshot lets unregisterAssistant remove entries from the map during the loop
            // without disturbing this iteration.
            Collection<AssistantImpl> assistants = new LinkedList<AssistantImpl>(assistantsByUserId.values());
            for(AssistantImpl assistant : assistants) {
                // A passing check also refreshes the stamp.
                if ( !assistant.stamp() ) {
                    unregisterAssistant(assistant);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Scrubbed zombie assistant for user " + assistant.getUser());
                    }
                }
            }
        }
        
    }
    
    /**
     * Listens out for changes to the assistant config and forwards them via the
     * status notifier.
     */
    private class ConfigChangeForwarder implements PropertyChangeListener {
        
        private AssistantImpl assistant;
        
        public ConfigChangeForwarder(AssistantImpl assistant) {
            this.assistant = assistant;
        }
        
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the extensions property is forwarded, as EXTENSIONS_UPDATED.
            if ( AssistantClientConfig.PROPERTY_EXTENSIONS.equals(evt.getPropertyName())) {
                fireStatusEvent(AssistantStatus.EXTENSIONS_UPDATED, assistant);
            }
        }
        
    }
    
}
