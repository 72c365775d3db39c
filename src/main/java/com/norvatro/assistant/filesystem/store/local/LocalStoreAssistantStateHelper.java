/*
 * Ties a LocalStore to the assistant's lifecycle: it registers itself with the state manager on
 * construction, then validates the store on INITIALIZED, checks existing files on a background
 * thread on ONLINE, and shuts the store down on CLOSING.
 */
package com.norvatro.assistant.filesystem.store.local;

import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;

public class LocalStoreAssistantStateHelper extends AssistantStateListenerAdapter {
	
	private final LocalStore store;
	
	public LocalStoreAssistantStateHelper(final LocalStore store, final StateManagerWithListenerSupport stateManager) {
		super(true);
		this.store=store;
		stateManager.addStateChangeListener(this);
	}
	
	@Override
	public void stateChange(final StateChangeEvent event) {
		// Any other new state matches no case and is ignored.
		switch(event.getNewState()) {
		case INITIALIZED:
			store.validateStore();
			break;
		case ONLINE:
			// Validate the existing files in a separate thread
			new Thread(new Runnable() {
				public void run() {
					store.validateExists();
				}
			}, "ValidateLocalStoreForExistingFiles").start();
			break;
		case CLOSING:
			store.shutdown();
			break;
		}	}

}
