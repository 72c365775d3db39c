package com.norvatro.ricli.components.properties;

import com.norvatro.domain.IDomainObject;
import com.norvatro.ricli.components.properties.grid.api.PropertiesSaveHook;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;
import com.norvatro.services.ServiceLocator;

/**
 * Default implementation for the tabbed properties window.
 *
 */
public class DefaultTabbedPropertiesWindow extends TabbedPropertiesWindow implements SaveHookSupport {

		/** The save hook support. */
    private DefaultSaveHookSupport saveHookSupport = new DefaultSaveHookSupport();

    /**
     * Constructor
     *
     * @param domainObject the associated domain object.
     * @param extensionPointIdentifier the id of the extension point which need to be executed
     */
    public DefaultTabbedPropertiesWindow(final IDomainObject domainObject, final String extensionPointIdentifier) {
        // Field initializers run before this body, so saveHookSupport already exists when
        // providers register hooks here. This window is passed both as the target for tabs and as
        // the hook registry.
        PropertiesTabProviderTracker tracker = ServiceLocator.getService(PropertiesTabProviderTracker.class);
        tracker.invokeProviders(domainObject, extensionPointIdentifier, this, this);
    }

    /**
     * Get a boolean indicating if this window has unsaved data.
     * {@inheritDoc}
     */
    @Override
    public boolean isDirty() {
        return this.saveHookSupport.isChanged();
    }

    /**
     * Save the current changes.
     * {@inheritDoc}
     */
    @Override
    public void save(final SaveCallback callback) {
        // The boolean from the hook support is not passed on; callers learn of completion only
        // through the callback.
        this.saveHookSupport.save(callback);
    }

    /**
     * Add a save hook.
     * {@inheritDoc}
     */
    public void addSaveHook(final PropertiesSaveHook hook) {
        this.saveHookSupport.addSaveHook(hook);
    }

    /**
     * Remove a save hook.
     * {@inheritDoc}
     */
    public void removeSaveHook(final PropertiesSaveHook hook) {
        this.saveHookSupport.removeSaveHook(hook);
    }

}
