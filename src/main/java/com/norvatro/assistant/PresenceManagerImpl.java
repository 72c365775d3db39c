/*
 * Moves the assistant between online and offline by coordinating a state manager, a session id
 * registry, a login manager, a registrar and a Daemon that this class creates and initialises
 * itself. Every public go-online or go-offline call leads into one private goOnline or goOffline,
 * which takes a user or system ActionContext. That method first asks the state manager whether the
 * change is accepted. Going online acquires a session id, logs in, registers, starts the daemon
 * and only then sets ONLINE. Going offline stops the daemon, optionally unregisters, and sets
 * OFFLINE.
 */
package com.norvatro.assistant;

import com.norvatro.assistant.api.WorkplaceServerStatusListener;
import com.norvatro.assistant.comm.Daemon;
import com.norvatro.assistant.comm.register.DoubleRegisterException;
import com.norvatro.assistant.comm.register.Registrar;
import com.norvatro.assistant.comm.register.RegistrarException;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener.ActionContext;
import com.norvatro.assistant.state.api.AssistantStateListener.AssistantState;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.DialogHelper.OptionReturnType;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.login.LoginManager;
import com.norvatro.assistant.updates.IAssistantActionBuilder;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;

import org.apache.log4j.Logger;

public class PresenceManagerImpl implements PresenceManager {
	private static final Logger logger = Logger.getLogger(PresenceManagerImpl.class);
	
	/**
	 * Looked up once per instance from ServiceLocator, before the constructor body runs.
	 */
	private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class); 
		
	private final SessionIdRegistry sessionIdRegistry;
	private final LoginManager loginManager;	
	private final Daemon daemon;		
	private final StateManagerWithListenerSupport stateManager;
	private final Registrar registrar;
	
	public PresenceManagerImpl(SessionIdRegistry sessionIdRegistry, LoginManager loginManager, StateManagerWithListenerSupport stateManager,
								Registrar registrar) {
		
		this.sessionIdRegistry = sessionIdRegistry;
		this.loginManager = loginManager;
		this.stateManager = stateManager;	
		this.registrar = registrar;
		// The daemon gets this manager. It is initialised here but started only after a successful
		// registration in goOnline.
		daemon = new Daemon(stateManager, this);
		daemon.init();		
	}
		
	public void registerUpdateActionBuilder(String updateType, IAssistantActionBuilder actionBuilder) {
		daemon.registerUpdateActionBuilder(updateType, actionBuilder);
	}		
	
	public void unregisterUpdateActionBuilder(String updateType, IAssistantActionBuilder actionBuilder) {
		daemon.unregisterUpdateActionBuilder(updateType, actionBuilder);
	}
	
	public void goOnline() {			
		goOnline(false);
	}
	
	@Override
	public void goOnline(int retry) {		
		goOnline(false, retry, ActionContext.SYSTEM);
	}
	
	public void goOnline(boolean force) {			
		goOnline(force, 0, ActionContext.SYSTEM);
	}
	
	public void userGoOnline() {				
		goOnline(false, 0, ActionContext.USER);
	}
	
	/**
	 * Example: goOnline(2) allows three login attempts, with a five-second pause before each
	 * retry, and shows the server-not-found dialog only after the third IOException. Each retry
	 * re-enters from the top, so the state check and the session id acquisition run again.
	 */
	private void goOnline(boolean force, int retry, ActionContext actionType) {
		boolean acceptStateChange = stateManager.acceptStateChange(AssistantState.ONLINE, actionType);
		if  (!acceptStateChange) {
			return;
		}
		
		try {
			sessionIdRegistry.acquireSessionId();
		} catch (Exception e) {								
			logger.error(e.getMessage(), e);
			alertServerNotFound();
			return;
		}
		
		boolean loginResult;
		try {
			loginResult = loginManager.login();
		} catch (IOException e) {		
			if  (retry == 0) {
				if  (logger.isDebugEnabled()) {
					logger.debug(e.getMessage(), e);
				}
				
				alertServerNotFound();
			} else {
				try {
					// An interrupt cuts the wait short, but the retry still runs.
					Thread.sleep(1000 * 5);
				} catch (InterruptedException ie) {}
				goOnline(force, retry - 1, actionType);				
			}			
			return;			
		}
		
		// A false login result, as opposed to an exception, takes the assistant offline without
		// showing a dialog.
		if  (loginResult) {												
			try {					
				registrar.register();
			} catch (DoubleRegisterException e) {				
				// With force set, the double login is overridden without asking; otherwise the
				// user must answer yes to take over the registration.
				if  (!force) {
					OptionReturnType answer = localizedDialogHelper.showConfirmation("general.double_login_header", "general.double_login",
										DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO);
										
					if  (answer != OptionReturnType.YES_OK) {
						// Declining ends the attempt through goOffline, which unregisters.
						goOffline();
						return;
					}
				}
				
				try {
					registrar.forceRegister();
				} catch (RegistrarException e1) {					
					handleRegistrationException(e1);
					return;
				}						
			} catch (RegistrarException e) {								
				handleRegistrationException(e);			
				return;
			}						
			
			// The daemon starts only after registration succeeds, and ONLINE is set last, after
			// the daemon is running.
			daemon.start();													
		
			stateManager.setState(AssistantState.ONLINE, actionType);
		} else {			
			goOffline();
		}
	}
	
	private void alertServerNotFound() {
		localizedDialogHelper.showMessage("notification.goonline.error.servernotfound.header", 
				"notification.goonline.error.servernotfound.msg", DialogHelper.MessageType.ERROR);
	}
	
	private void handleRegistrationException(RegistrarException e) {
		logger.error(e.getMessage(), e);
		localizedDialogHelper.showMessage("notification.goonline.error.registration.header", 
				"notification.goonline.error.registration.msg", DialogHelper.MessageType.ERROR);
	}
	
	public void userGoOffline() {
		goOffline(true, ActionContext.USER);
	}
	
	public void goOffline() {
		goOffline(true);
	}

	public void goOffline(boolean unregister) {
		goOffline(unregister, ActionContext.SYSTEM);
	}
		
	private void goOffline(boolean unregister, ActionContext actionType) {		
		AssistantState currentState = stateManager.getCurrentState();		
		if  ((currentState == AssistantState.OFFLINE) || (currentState == AssistantState.CLOSING)) {
			return;
		}		
						
		boolean acceptStateChange = stateManager.acceptStateChange(AssistantState.OFFLINE, actionType);
		if  (!acceptStateChange) {			
			return;
		}
		
		// The daemon is stopped before unregistering. If unregistering fails, the error is only
		// logged and the state still becomes OFFLINE.
		daemon.stop();		
		
		if  (unregister) {
			try {
				registrar.unregister();
			} catch (RegistrarException e) {
				logger.error(e.getMessage(), e);			
			}
		}
					
		stateManager.setState(AssistantState.OFFLINE, actionType);		
	}

	@Override
	public boolean isWorkplaceServerOnline() {
		return daemon.isServerOnline();
	}

	@Override
	public void addWorkplaceServerStatusListener(
			WorkplaceServerStatusListener l) {
		daemon.addWorkplaceServerStatusListener(l);
	}

	@Override
	public void removeWorkplaceServerStatusListener(
			WorkplaceServerStatusListener l) {
		daemon.removeWorkplaceServerStatusListener(l);
		
	}
}
