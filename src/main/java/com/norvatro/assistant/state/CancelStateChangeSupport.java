package com.norvatro.assistant.state;

import com.norvatro.assistant.state.api.StateChangeEvent;

/**
 * Interface to be implemented by {@link AssistantStateListener} in order to
 * support a cancelation of an occurred {@link StateChangeEvent}.
 */
public interface CancelStateChangeSupport
{
	/**
	 * This method is called after an {@link StateChangeEvent} occurred.
	 * 
	 * @param event
	 *            the occurred event
	 * @return <code>false</code> if the assistant state should not be changed
	 *         otherwise <code>true</code>
	 */
	public boolean acceptStateChange(StateChangeEvent event);
}
