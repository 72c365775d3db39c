package com.norvatro.services.tracking;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class UserTracker implements HttpSessionListener
{
	private static UserTracker instance = new UserTracker();
	private ConcurrentMap<User, HttpSession> users;
	private ConcurrentMap<HttpSession, User> sessions;
	private List<User> assistantUsers;
	private List<OnlineStateListener> listeners;
	
	/**
	 * Private constructor
	 */
	private UserTracker()
	{
		users = new ConcurrentHashMap<User, HttpSession>();
		sessions = new ConcurrentHashMap<HttpSession, User>();
		assistantUsers = Collections.synchronizedList(new ArrayList<User>());
		listeners = new CopyOnWriteArrayList<OnlineStateListener>();
	}
	
	/**
	 * Returns the singleton instance of the tracker
	 * 
	 * @return the tracker, never <code>null</code>
	 */
	public static UserTracker getInstance()
	{
		return instance;
	}

	/**
	 * Tracks the currently logged in user
	 */
	public void trackUser()
	{
		HttpSession session = RequestContext.getSession();
		User user = UserContext.currentUser();
		HttpSession oldSession = users.put(user, session);
		if (oldSession != null && oldSession != session)
		{
			sessions.remove(oldSession);
		}
		sessions.put(session, user);
		
		if (!assistantUsers.contains(user))
		{
			fireEvent(new OnlineStateEvent(user,
					OnlineStateEvent.State.ONLINE));
		}
	}
	
	/**
	 * Tracks the given assistant user
	 * 
	 * @param user the assistant user, never <code>null</code>
	 */
	public void trackAssistantUser(User user)
	{
		assistantUsers.add(user);
		
		if (!users.containsKey(user))
		{
			fireEvent(new OnlineStateEvent(user,
					OnlineStateEvent.State.ONLINE));
		}
	}
	
	/**
	 * Removes an assistant user
	 * 
	 * @param user the user, never <code>null</code>
	 */
	public void removeAssistantUser(User user)
	{
		assistantUsers.remove(user);
		
		if (!users.containsKey(user))
		{
			fireEvent(new OnlineStateEvent(user,
					OnlineStateEvent.State.OFFLINE));
		}
	}
	
	/**
	 * Returns <code>true</code> if the given user is online,
	 * <code>false</code> otherwise
	 * 
	 * @param user the user, never <code>null</code>
	 * @return <code>true</code> if the user is online, <code>false</code>
	 * otherwise
	 */
	public boolean isUserOnline(User user)
	{
		return users.containsKey(user) || assistantUsers.contains(user);
	}
	
	/**
	 * Returns the session that belongs to the given user, if any
	 * 
	 * @param user the user, never <code>null</code>
	 * @return the session or <code>null</code> if the user isn't logged in
	 */
	public HttpSession getSessionForUser(User user)
	{
		return users.get(user);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void sessionCreated(HttpSessionEvent se)
	{
		// Do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	public void sessionDestroyed(HttpSessionEvent se)
	{
		User user = sessions.remove(se.getSession());
		
		if (user != null)
		{
			users.remove(user);
			
			if (!assistantUsers.contains(user))
			{
				fireEvent(new OnlineStateEvent(user,
						OnlineStateEvent.State.OFFLINE));
			}
		}
	}
	
	/**
	 * Adds a tracking listener
	 * 
	 * @param listener the listener, never <code>null</code>
	 */
	public void addOnlineStateListener(OnlineStateListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Removes a tracking listener
	 * 
	 * @param listener the listener, never <code>null</code>
	 */
	public void removeOnlineStateListener(OnlineStateListener listener)
	{
		listeners.remove(listener);
	}
	
	private void fireEvent(OnlineStateEvent event)
	{
		for (OnlineStateListener listener : listeners)
		{
			listener.onlineStateChanged(event);
		}
	}
}
