/*
 * Holds a title and a list of embedded applications in memory, while subclass hooks load and
 * persist them and a PropertyChangeSupport announces changes. init must run before any getter,
 * since it fills both fields from loadTitle and loadApplications. Each mutator updates memory,
 * then calls its store hook, then fires an event, so a store hook that throws leaves the change in
 * memory but fires no event.
 */
package com.norvatro.workplace.embedder;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

public abstract class AbstractEmbeddedApplicationManager implements
		EmbeddedApplicationManager {
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private String title;
	private List<EmbeddedApplication> applications;
	
	public void init() {
		title = loadTitle();
		applications = loadApplications();
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		String oldTitle = this.title;
		this.title = title;
		storeTitle(title);
		
		// PropertyChangeSupport drops this event when the old and new titles are equal and
		// non-null, so setting the same title again notifies nobody.
		firePropertyChange(PROPERTY_TITLE, oldTitle, title);
	}
	
	public List<EmbeddedApplication> getApplications() {
		// Returns the field itself, so changes made through this list skip the store hooks and the
		// events.
		return applications;
	}

	public int getApplicationCount() {
		return applications.size();
	}

	public void addApplication(EmbeddedApplication application) {
		applications.add(application);
		storeApplicationAddition(application);
		
		// Both values are null, and PropertyChangeSupport only drops events for equal non-null
		// pairs, so this event is always delivered and listeners must re-read the list.
		firePropertyChange(PROPERTY_APPS, null, null);
	}

	public void removeApplication(EmbeddedApplication application) {
		applications.remove(application);
		storeApplicationRemoval(application);
		
		firePropertyChange(PROPERTY_APPS, null, null);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
	
	protected abstract String loadTitle();
	protected abstract List<EmbeddedApplication> loadApplications();
	
	protected abstract void storeTitle(String title);
	protected abstract void storeApplicationAddition(EmbeddedApplication application);
	protected abstract void storeApplicationRemoval(EmbeddedApplication application);
	
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		pcs.firePropertyChange(propertyName, oldValue, newValue);
	}

}
