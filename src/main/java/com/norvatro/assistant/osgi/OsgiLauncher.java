package com.norvatro.assistant.osgi;

import com.norvatro.util.KeyValuePair;

import java.util.Dictionary;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Specifies operations which should be carried out by every OSGI implementation. 
 */
public interface OsgiLauncher {

    /**
     *  Start OSGI framework.
     */
    void start();

    /**
     * Stop and shutdown the OSGI framework 
     */
    void stop();

    /**
     * Get OSGI context.
     */
    BundleContext getBundleContext();


    /**
     * Create service tracker.
     */
    ServiceTracker createServiceTracker(Class<?> clazz);

    /**
     * Create service tracker. 
     */
    ServiceTracker createServiceTracker(Class<?> clazz, ServiceTrackerCustomizer customizer);

    /**
     * Register the given service.
     */
    <T> ServiceRegistration registerService(Class<T> serviceClass, T service, Dictionary<String,?> properties);

    /**
     * Register the specified service with given properties.
     */
    <T> ServiceRegistration registerService(Class<T> serviceClass, T service, KeyValuePair<String, ?>... properties);

    /**
     * Register a service registered locally with given type.
     */
    <T> ServiceRegistration registerServiceFromLocator(Class<T> serviceClass);


    /**
     * Sets the OSGI framework start level. 
     */
    void setStartLevel(int level);

    /**
     * Add a listener for install events for bundles.
     */
    void addBundleInstallationListener(BundleInstallationListener listener);

    /**
     * Remove a bundle install listener.
     */
    void removeBundleInstallationListener(BundleInstallationListener listener);

    /**
     * Get all services registered of specified type.
     */
    <T> List<T> getServices(Class<T> clazz);
}
