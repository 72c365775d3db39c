package com.norvatro.ricli.components.properties;

import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.tracker.ServiceTrackerCreator;
import com.norvatro.ricli.components.properties.api.TabbedWindowExtensionProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;
import com.norvatro.services.ServiceLocator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Tracks {@link TabbedWindowExtensionProvider}s and calls the specific providers.
 *
 */
public class PropertiesTabProviderTracker {

    /**
     * The providers.
     */
    private final List<TabbedWindowExtensionProvider> providers = new CopyOnWriteArrayList<TabbedWindowExtensionProvider>();

    /**
     * The customizer for the ServiceTracker.
     */
    private final Customizer customizer = new Customizer();

    /**
     * The ServiceTracker for the providers.
     */
    private ServiceTracker tracker;

    /**
     * Constructor.
     */
    public PropertiesTabProviderTracker() {
        init();
    }

    /**
     * Internal method to initialize this class.
     */
    private void init() {
        tracker = ServiceLocator.getService(ServiceTrackerCreator.class).createServiceTracker(TabbedWindowExtensionProvider.class, customizer);
        // Opening the tracker calls addingService for providers that are already registered, so
        // the list is filled before the constructor returns.
        tracker.open();
    }

    /**
     * Private class which will add/remove the service implementations to/from the list.
     *
     */
    private class Customizer implements ServiceTrackerCustomizer {

        /** {@inheritDoc} */
        public Object addingService(final ServiceReference reference) {
            // The service is obtained through the registering bundle's own context.
            TabbedWindowExtensionProvider provider = (TabbedWindowExtensionProvider) reference.getBundle().getBundleContext().getService(reference);
            PropertiesTabProviderTracker.this.providers.add(provider);
            // Returning the provider makes the tracker keep it and pass the same object to
            // removedService, where it is removed by equality.
            return provider;
        }

        /** {@inheritDoc} */
        public void modifiedService(final ServiceReference reference, final Object service) {
        }

        /** {@inheritDoc} */
        public void removedService(final ServiceReference reference, final Object service) {
            PropertiesTabProviderTracker.this.providers.remove(service);
            reference.getBundle().getBundleContext().ungetService(reference);
        }
    }

    /**
     * Invoke all the current registered {@link TabbedWindowExtensionProvider providers}.
     *
     * @param domainObject the domain object associated with the properties window
     * @param extensionPointIdentifier the extension point id
     * @param tabbedPropertiesWindow object, this is the currently open properties window
     * @param propertiesConfig object, this interface indicates that the save and isChanged method can be overridden
     */
    public void invokeProviders(final IDomainObject domainObject, final String extensionPointIdentifier, final TabbedPropertiesWindow tabbedPropertiesWindow,
            final SaveHookSupport propertiesConfig) {
        // The list is copy-on-write, so providers tracked or removed during this loop do not
        // disturb it; the loop sees a snapshot. Providers are called in the order they were
        // tracked.
        for (TabbedWindowExtensionProvider provider : this.providers) {
            provider.provide(domainObject, extensionPointIdentifier, tabbedPropertiesWindow, propertiesConfig);
        }
    }
}
