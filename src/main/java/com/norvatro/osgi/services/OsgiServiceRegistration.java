/*
 * Declares a facade over the OSGi service registry: callers register or unregister an
 * implementation under its interface, optionally with properties, fetch the matching services as a
 * typed list, and open service trackers that are later handed back to stopServiceTracker.
 */
package com.norvatro.osgi.services;

import com.norvatro.util.KeyValuePair;

import java.util.Dictionary;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceFactory;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public interface OsgiServiceRegistration {

    public <T> void registerService(Class< T > serviceInterface,T serviceImplementation);
    public <T> void registerService(Class<T> serviceInterface,T serviceImplementation, Dictionary<? extends Object,? extends Object> serviceProperties);
    public <T> void registerService(Class<T> serviceInterface,T serviceImplementation,KeyValuePair<Object,Object>... serviceProperties) ;
    /**
     * Takes an OSGi ServiceFactory instead of an instance, so the framework can give each
     * requesting bundle an object the factory creates.
     */
    public <T> void registerService(Class<T> serviceInterface,ServiceFactory serviceImplementation,Dictionary<? extends Object,? extends Object> serviceProperties);
    public void unregisterService(Class<? extends Object> serviceInterface,Object serviceImplementation);

    public <T> List<T> getServices(Class<T> serviceInterface,String filter) throws InvalidSyntaxException;
    public <T> List<T> getServices(Class<T> serviceInterface) ;
    public ServiceTracker createServiceTracker(Class<?> serviceInterface,ServiceTrackerCustomizer customizer);
    public ServiceTracker createServiceTracker(Class<?> serviceInterface,Filter filter,ServiceTrackerCustomizer customizer);
    /**
     * The string-filter variants declare InvalidSyntaxException for a filter that cannot be
     * parsed; the Filter overloads take a filter that is already parsed.
     */
    public ServiceTracker createServiceTracker(Class<?> serviceInterface,String filter,ServiceTrackerCustomizer customizer) throws InvalidSyntaxException;
    public ServiceTracker createServiceTracker(Filter filter,ServiceTrackerCustomizer customizer);
    public void stopServiceTracker(ServiceTracker serviceTracker);

    BundleContext getBundleContext();
}
