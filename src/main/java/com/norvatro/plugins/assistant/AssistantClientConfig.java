package com.norvatro.plugins.assistant;

import com.norvatro.plugins.assistant.api.AssistantConfig;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

/**
 * Provides a way to control the assistant from the web tier.
 */
public class AssistantClientConfig implements AssistantConfig {
	
    /**
     * Both old and new values are passed as null so PropertyChangeSupport always fires; it skips
     * firing only when they are equal and non-null.
     */
    public static final String PROPERTY_EXTENSIONS = "extensions";
    
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    
    private List<String> extensions = Collections.emptyList();
    
    /**
     * The list is kept as given, so later changes the caller makes to it show up here.
     */
    public void setSupportedExtensions(List<String> extensions) {
        this.extensions = extensions;
	pcs.firePropertyChange(PROPERTY_EXTENSIONS, null, null);
    }
    
    /**
     * The argument is lower-cased but the stored entries are not, so only lower-case entries can
     * ever match. A null extension throws.
     */
    public boolean acceptExtension(String extension) {
        return extensions.contains(extension.toLowerCase());
    }
    
    public List<String> getSupportedExtensions() {
        // Read-only view over the current list.
        return Collections.unmodifiableList(extensions);
    }
    
    @Override
	public String toString() {
    	return this.getClass().getSimpleName() + " [Extensions: " + extensions + "]";
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
	pcs.addPropertyChangeListener(listener);
    }   
    
    public void addPropertyChangeListener(String propertyName,
	    PropertyChangeListener listener) {
	pcs.addPropertyChangeListener(propertyName, listener);
    }   

    public void removePropertyChangeListener(PropertyChangeListener listener) {
	pcs.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName,
	    PropertyChangeListener listener) {
	pcs.removePropertyChangeListener(propertyName, listener);
    }   
    
}
