package com.norvatro.assistant.state;

import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.StateManager;

/**
 * A {@link StateManager} that also manages state change listeners.
 */
public interface StateManagerWithListenerSupport extends StateManager
{
	/**
	 * Add a {@link AssistantStateListener}.
	 */
	public void addStateChangeListener(final AssistantStateListener listener);

	/**
	 * Remove a {@link AssistantStateListener}.
	 */
	public void removeStateChangeListener(final AssistantStateListener listener);
}
