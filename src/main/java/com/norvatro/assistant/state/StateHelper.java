package com.norvatro.assistant.state;

import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.StateManager;
import com.norvatro.services.ServiceLocator;

/**
 * Helps with using the {@link StateManager}.
 */
public class StateHelper
{
	/**
	 * <code>true</code> if the client is initialized.
	 * 
	 * @return <code>true</code> if the client is initialized (not in
	 *         {@value AssistantStateListener.AssistantState#INITIALIZING}
	 *         state).
	 */
	public static boolean isInitialized()
	{
		StateManager stateManager = ServiceLocator
				.getService(StateManager.class);
		// A null current state counts as not initialized, the same as INITIALIZING, so callers get
		// false rather than an exception.
		return stateManager.getCurrentState() != null
				&& stateManager.getCurrentState() != AssistantStateListener.AssistantState.INITIALIZING;
	}
}
