package com.norvatro.services.tracking;

import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.EventObject;

/**
 * Tells an OnlineStateListener that a user came online or went offline. The user is the source.
 */
public class OnlineStateEvent extends EventObject
{
	public enum State
	{
		ONLINE, OFFLINE
	}

	private final State state;

	public OnlineStateEvent(User user, State state)
	{
		super(user);
		this.state = state;
	}

	public User getUser()
	{
		return (User) getSource();
	}

	public State getState()
	{
		return state;
	}
}
