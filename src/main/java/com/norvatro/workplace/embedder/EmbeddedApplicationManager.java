package com.norvatro.workplace.embedder;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Manages a list of embedded applications.
 *
 */
public interface EmbeddedApplicationManager {
	/**
	 * The property on which the title can be observed for changes
	 */
	public static final String PROPERTY_TITLE = "title";
	
	/**
	 * The property on which the list of applications can be observed for changes
	 */
	public static final String PROPERTY_APPS = "applications";
	
	/**
	 * Must be called by client to initialize the manager
	 */
	public void init();
	
	/**
	 *
	 * @return the title of the manager to be used in the bar extension
	 */
	public String getTitle();
	
	/**
	 * Sets the title of the manager to be used in the bar extension
	 * 
	 * @param newTitle	the new title
	 */
	public void setTitle(String newTitle);
	
	/**
	 * Returns the applications managed by this Manager
	 * 
	 * @return the list of Applications
	 */
	public List<EmbeddedApplication> getApplications();
	
	/**
	 * Returns the number of applications managed by this Manager.
	 * 
	 * @return the number of applications managed by this Manager.
	 */
	public int getApplicationCount();
	
	/**
	 * Adds an application and persists the change
	 * 
	 * @param application the application being added.
	 */
	public void addApplication(EmbeddedApplication application);
	
	/**
	 * Removes an application and persists the change
	 * 
	 * @param application the application being removed.
	 */
	public void removeApplication(EmbeddedApplication application);
	
	/**
	 * Adds a listener for the manager's events.  The user is required to invoke
	 * the corresponding {@link #removePropertyChangeListener(PropertyChangeListener)}.
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);
	
	/**
	 * Removes a listener.  This must be called a listener is no longer interested in
	 * events.
	 * 
	 * @param listener the listener being removed
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);
}
