package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.workplace.bulkimport.core.api.SourceProvider;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderHolder;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Mutable import settings shared by the sections of one program. Each setter fires a property
 * change event.
 */
public class ImportConfig implements SourceProviderHolder {
	/** Property fired when {@link #overwrite} has changed */
	public static final String PROPERTY_OVERWRITE = "overwrite";
	
	/** Property fired when {@link #ignoreErrors} has changed */
	private static final String PROPERTY_IGNORE_ERRORS = "ignore-errors";
	
	/** Property fired when the {@link #destination} has changed */
	public static final String PROPERTY_DESTINATION = "destination";

    /** Property fired when {@link #generateNotifications} has changed */
    public static final String PROPERTY_NOTIFICATIONS = "notifications";

	/** Property fired when the {@link #sourceProvider} has changed */
	public static final String PROPERTY_SRC = "source";
	
	private PropertyChangeSupport changeSupport;
	private IDirectory destination;
	private boolean overwrite;
	private boolean ignoreErrors;
	private boolean generateNotifications = true;
	private SourceProvider sourceProvider;
	
	/**
	 * Defaults are no overwrite, ignore errors, generate notifications, and no destination or
	 * source.
	 */
	public ImportConfig() {
		overwrite = false;
		ignoreErrors = true;
	}
	
	public IDirectory getDestination() {
		return destination;
	}
	
	public void setDestination(IDirectory destination) {
		IDirectory oldValue = this.destination;
		this.destination = destination;
		
		// PropertyChangeSupport skips the event when old and new values are equal and non-null.
		// Setting the same directory again notifies no one, but null to null still fires.
		firePropertyChange(PROPERTY_DESTINATION, oldValue, destination);
	}
	
	/**
	 * Get the {@link SourceProvider}.
	 * @return A source provider, or {@code null} to indicate that
	 * no source was provided.
	 */
	public SourceProvider getSourceProvider() {
		return sourceProvider;
	}

	public void setSourceProvider(final SourceProvider sourceProvider) {
		final SourceProvider oldValue = this.sourceProvider;
		this.sourceProvider = sourceProvider;

		firePropertyChange(PROPERTY_SRC, oldValue, sourceProvider);
	}

	public void clearSourceProvider() {
		setSourceProvider(null);
	}

	public boolean isOverwrite() {
		return overwrite;
	}
	
	public void setOverwrite(boolean overwrite) {
		boolean oldValue = this.overwrite;
		this.overwrite = overwrite;

		// Booleans are boxed for the event. Setting the value it already has, such as false to
		// false, fires nothing.
		firePropertyChange(PROPERTY_OVERWRITE, oldValue, Boolean.valueOf(overwrite));
	}
	
	public boolean isIgnoreErrors() {
		return ignoreErrors;
	}
	
	public void setIgnoreErrors(boolean ignoreErrors) {
		boolean oldValue = this.ignoreErrors;
		this.ignoreErrors = ignoreErrors;

		firePropertyChange(PROPERTY_IGNORE_ERRORS, oldValue, Boolean.valueOf(ignoreErrors));
	}

    /**
     * Accepts parameter that determines if notifications should be created for
     * each item imported.
     *
     * Default implementation provides notifications -
     * {@link #isGenerateNotifications()} returns {@code true}
     *
     * @param value {@code true} should set on to generate notifications
     *      or {@code false} - should block generation
     */
    public void setGenerateNotifications(final boolean value) {
        final boolean oldValue = generateNotifications;
        this.generateNotifications = value;

        firePropertyChange(PROPERTY_NOTIFICATIONS, oldValue, Boolean.valueOf(generateNotifications));
    }

    /**
     * Flag that determines if notifications should be created for
     * each item imported.
     *
     * @return {@code true} if notification should be created or {@code false}
     *      otherwise
     */
    public boolean isGenerateNotifications() {
        return generateNotifications;
    }
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Created lazily. Adding a listener before any event fires creates the support.
		if (changeSupport == null)
			changeSupport = new PropertyChangeSupport(this);

		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// Removing before any listener was added or any event fired is a no-op.
		if (changeSupport == null)
			return;

		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Fires a property change event.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Create on demand.
		if (changeSupport == null)
			changeSupport = new PropertyChangeSupport(this);

		// Listeners are called synchronously on the thread that called the setter.
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
