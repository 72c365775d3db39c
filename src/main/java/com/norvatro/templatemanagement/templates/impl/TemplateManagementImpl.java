/*
 * Owns the root node of the system preferences tree that holds the template hierarchy, plus the
 * listeners told about container changes. init must run first. It creates a custom root named
 * Templates when the root has no nodeType, and otherwise picks the factory matching the stored
 * type. It then loads the tree and announces the root container through the
 * TemplateEventController service. Later lookups resolve the factory again from the root's
 * nodeType and walk down from the root container, and the auto-update flag lives on the same root
 * node.
 */
package com.norvatro.templatemanagement.templates.impl;

import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.menu.api.MenuConfiguration;
import com.norvatro.templatemanagement.templates.api.ContainerChangeListener;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.api.TemplateManagement;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainerCreator;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelper;

import java.util.ArrayList;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.prefs.PreferencesService;

public class TemplateManagementImpl implements TemplateManagement {

    private static final Logger logger = Logger.getLogger(TemplateManagementImpl.class);

    /**
     * Set by init; every other method that reads it fails if it is called before init.
     */
    private Preferences rootNode;

    private ArrayList<ContainerChangeListener> containerChangeListeners = new ArrayList<ContainerChangeListener>();

    public void init() {
    	rootNode = getPreferences("/");
        TemplateNodeFactory factory = null;
        // A root without a nodeType is treated as a fresh store.
        if (rootNode.get("nodeType", null) == null) {
            logger.info("Creating new Custom root node.");
            factory = getTemplateNodeFactoryHelper().getTemplateNodeFactory("custom");
            CustomTemplateContainerCreator creator = new CustomTemplateContainerCreator("Templates");
            creator.construct(null, rootNode);
            // Persists whatever construct wrote to the root before the root is loaded.
            flush();
        } else {
            factory = getTemplateNodeFactoryHelper().getTemplateNodeFactory(rootNode);
            logger.info("Root node found, it is of type " + factory.getTypeId() + ".");
        }
        // A failed load is logged. The change event below is still fired for the part that loaded.
        try {
			factory.load(rootNode);
		} catch (Exception e) {
			logger.error("Failed to load the root node.", e);
		}
        OsgiServiceLocator.getService(TemplateEventController.class).fireContainerChange(
                factory.getTemplateContainer(rootNode));

    }

    /**
     * Writes pending preference changes to the backing store; a BackingStoreException becomes an
     * unchecked RuntimeException.
     */
    private void flush() {
        try {
            rootNode.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException("Failed to get from the preferences.", e);
        }
    }

    @Override
    public boolean isAutoUpdate() {
        // Defaults to true when the key has never been set.
        return rootNode.getBoolean("auto-update", true);
    }

    @Override
    public void setAutoUpdate(boolean newValue) {
        rootNode.putBoolean("auto-update", newValue);
        flush();
    }

    /**
     * Returns null when no node exists at the path, instead of creating one as node() would.
     */
    private Preferences getPreferences(String path) {
        Preferences systemPreferences = this.getSystemPreferences();
        try {
			if(!systemPreferences.nodeExists(path)){
				return null;
			}
		} catch (BackingStoreException e) {
            throw new RuntimeException("Failed to get from the preferences.", e);
		}
        return systemPreferences.node(path);
    }

    private Preferences getSystemPreferences() {
        PreferencesService preferencesService = getPreferencesService();
        return preferencesService.getSystemPreferences();
    }

    @Override
    public TemplateContainer getTemplateContainer(String path) {
        // Example: "/a/b" becomes "a/b", which is passed to the root container's getContainer; a
        // path without a leading slash is rejected.
        if(!path.startsWith("/")){
            throw new IllegalArgumentException("The path must start with a /.");
        } else {
            path = path.substring(1);
        }
        // The factory is looked up from the root node's nodeType on each call, so it follows the
        // type currently stored.
        TemplateNodeFactory<InternalTemplateContainer> factory = getTemplateNodeFactoryHelper().getTemplateNodeFactory(
                rootNode);
        return factory.getTemplateContainer(rootNode).getContainer(path);
    }

    private TemplateNodeFactoryHelper getTemplateNodeFactoryHelper() {
        return OsgiServiceLocator.getService(TemplateNodeFactoryHelper.class);
    }

    private PreferencesService getPreferencesService() {
        PreferencesService preferences = OsgiServiceLocator
                .getServiceFromTracker(PreferencesService.class);
        // A null from the tracker lookup becomes an IllegalStateException, so callers never
        // receive null.
        if (preferences == null) {
            throw new IllegalStateException("The preferences are not avaiable.");
        }
        return preferences;
    }

    @Override
    public void addContainerChangeListener(ContainerChangeListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice per event; remove drops
        // only one occurrence.
        containerChangeListeners.add(listener);
    }

    @Override
    public void removeContainerChangeListener(ContainerChangeListener listener) {
        containerChangeListeners.remove(listener);
    }

    @Override
    public void fireContainerChange(TemplateContainer container) {
        // make a copy to avoid concurrent modification
        ArrayList<ContainerChangeListener> listenersCopy = new ArrayList<ContainerChangeListener>(containerChangeListeners);
        // Listeners run in registration order; one added or removed during a notification takes
        // effect from the next event.
        for (ContainerChangeListener listener : listenersCopy) {
            listener.containerUpdated(container);
        }
    }

    @Override
    public MenuConfiguration getMenuConfiguration() {
        return OsgiServiceLocator.getService(MenuConfiguration.class);
    }

}
