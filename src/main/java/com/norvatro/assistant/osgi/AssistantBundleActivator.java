/*
 * Publishes services obtained from the ServiceLocator into the OSGi service registry when the
 * bundle starts, along with a license control that permits every plugin, and withdraws all of them
 * on stop. Every registration passes through the three-argument registerService, which records it
 * in registrations so that stop can unregister each one. The context field is set first in start
 * because the helpers register against it.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.license.OsgiLicenseControl;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Bundle activator for the assistant.
 *
 * This class makes some services available, like for instance
 * the localization support.
 *
 */
public class AssistantBundleActivator implements BundleActivator {

    /**
     * Holds every registration made through the helpers, in order, until stop unregisters them.
     */
    private List<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();
    
    /**
     * Non-null only between start and stop; the registerService helpers depend on it.
     */
    private BundleContext context;
    
    public void start(BundleContext context) throws Exception {

        // Save context
        this.context = context;

	    // Make the internal resources available as OSGi services
        registerService(CurrentLocaleService.class);
        registerService(IMessagesProvider.class);
        registerService(ServerConfig.class);
        registerService(URLConnectionService.class);
        registerService(WorkplaceServer.class);

        // Always let plugins run
        registerService(OsgiLicenseControl.class, new OsgiLicenseControl() {
            public boolean isPluginAllowed(String pluginIdentifier) {
                return true;
            }
        });
    }

    // Helper method for registering services on the context
    private <T> ServiceRegistration registerService(Class<T> clazz, T service, Dictionary<Object, Object> properties) {
        // Registered under the class name as the interface, so consumers look it up by that name.
        ServiceRegistration registration = context.registerService(clazz.getName(), service, properties);
        registrations.add(registration);
        return registration;
    }

    private <T> ServiceRegistration registerService(Class<T> clazz, T service) {
        // The cast picks the three-argument overload and registers the service with no properties.
        return registerService(clazz, service, (Dictionary<Object, Object>) null /* no properties */);
    }

    private <T> ServiceRegistration registerService(Class<T> clazz) {
        // Exposes whatever instance the ServiceLocator returns for that class.
        return registerService(clazz, ServiceLocator.getService(clazz));
    }

    public void stop(BundleContext context) throws Exception {

        // Unregister all registered services
        for (ServiceRegistration registration : registrations) {
            registration.unregister();
        }
        // Emptied so that a later start and stop do not unregister stale registrations again.
        registrations.clear();
        this.context = null;
    }
}
